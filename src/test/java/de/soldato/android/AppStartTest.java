package de.soldato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import de.soldato.R;
import de.soldato.android.provider.StationDatabase;
import de.soldato.android.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheSearchFormAndTheFavouritesPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SoldatoApplication);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(StationDatabase.getInstance() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_from).getVisibility());
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Favoriten", pager.getAdapter().getPageTitle(2));
    }
}
