/*
 * Builds one page of a pager by asking the hosting HomeActivity to create the view for this
 * fragment's position, with one case for each of positions 0 to 3. The position travels in the
 * fragment arguments, so a re-created instance reads it back in onCreate before onCreateView
 * switches on it.
 */
package de.soldato.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.soldato.android.ui.activity.HomeActivity;

public class PagerFragment extends Fragment {
    /**
     * Kept in the arguments, which the system hands to an instance that it re-creates with the
     * no-argument constructor. Instances without arguments keep this default and show the
     * favorites view.
     */
    private int position = 2;

    public PagerFragment() {

    }

    /**
     * Stores the position under the key "position" in the arguments as well as in the field, so it
     * survives re-creation.
     */
    public PagerFragment(int position) {
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any position outside 0 to 3 leaves view null, so the fragment shows no view.
        switch (position) {
            case 0:
                // The cast requires the hosting activity to be a HomeActivity, and each builder
                // also receives the position.
                view = ((HomeActivity) getActivity()).createServiceAdvisoryView(position, inflater, container);
                break;
            case 1:
                view = ((HomeActivity) getActivity()).createTwitterView(position,inflater, container);
                break;
            case 2:
                view = ((HomeActivity) getActivity()).createFavoritesView(position,inflater, container);
                break;
            case 3:
                view = ((HomeActivity) getActivity()).createNearStationsView(position, inflater, container);
                break;
        }
        return view;
    }
}
