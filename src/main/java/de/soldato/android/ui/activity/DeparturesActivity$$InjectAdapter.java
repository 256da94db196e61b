/*
 * Provides and fills DeparturesActivity instances for Dagger's object graph. attach asks the
 * Linker for the DepartureService binding and keeps it, and getDependencies reports it as a
 * members-injection dependency. injectMembers writes that binding's get() result into the
 * activity's mDepartureService field, and get builds an activity with its no-argument constructor,
 * then injects it. attach has to run before get or injectMembers, since mDepartureService stays
 * null until then.
 */
package de.soldato.android.ui.activity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.soldato.android.service.DepartureService;

import java.util.Set;

import javax.inject.Provider;

public final class DeparturesActivity$$InjectAdapter extends Binding<DeparturesActivity> implements Provider<DeparturesActivity>, MembersInjector<DeparturesActivity> {
  private Binding<DepartureService> mDepartureService;

  public DeparturesActivity$$InjectAdapter() {
    super("de.soldato.android.ui.activity.DeparturesActivity", "members/de.soldato.android.ui.activity.DeparturesActivity", false, DeparturesActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mDepartureService = (Binding<DepartureService>)linker.requestBinding("de.soldato.android.service.DepartureService", DeparturesActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only under members injection, because get() uses the plain constructor and needs no
    // constructor arguments.
    injectMembersBindings.add(mDepartureService);
  }

  @Override
  public DeparturesActivity get() {
    DeparturesActivity result = new DeparturesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeparturesActivity object) {
    object.mDepartureService = mDepartureService.get();
  }

}
