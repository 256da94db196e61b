package de.soldato.android.service;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * A manager of modules and its bindings.
 *
 * @generated
 */
public final class ServiceModule$$ModuleAdapter extends ModuleAdapter<ServiceModule> {
  private static final String[] INJECTS = 
    { "members/de.soldato.android.ui.activity.HomeActivity"
    , "members/de.soldato.android.ui.activity.DeparturesActivity"
    , "members/de.soldato.android.ui.activity.ConnectionsActivity"
    , "members/de.soldato.android.adapter.StationAutocompleteAdapter"
    };
  private static final Class<?>[] STATIC_INJECTIONS = 
    { };
  private static final Class<?>[] INCLUDES = { };

  public ServiceModule$$ModuleAdapter(){
    super(ServiceModule.class, INJECTS, STATIC_INJECTIONS, 
        false /* no overrides */, INCLUDES, 
        true /*complete*/, 
        true /*library*/);
  }

  /**
   * @see  ModuleAdapter#getBindings(BindingsGroup, Object)
   */
  @Override public void getBindings(BindingsGroup map, ServiceModule module) {
    map.contributeProvidesBinding("de.soldato.android.service.TwitterService", new ProvideTwitterServiceProvidesAdapter(module));
    map.contributeProvidesBinding("de.soldato.android.service.ServiceAdvisoryService", new ProvideServiceAdvisoryServiceProvidesAdapter(module));
    map.contributeProvidesBinding("de.soldato.android.service.DepartureService", new ProvideDepartureServiceProvidesAdapter(module));
    map.contributeProvidesBinding("de.soldato.android.service.ConnectionService", new ProvideConnectionServiceProvidesAdapter(module));
    map.contributeProvidesBinding("de.soldato.android.service.AutocompleteService", new ProvideAutocompleteServiceProvidesAdapter(module));
    map.contributeProvidesBinding("de.soldato.android.service.NearbyStationService", new ProvideNearbyStationServiceProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideTwitterServiceProvidesAdapter extends ProvidesBinding<TwitterService> implements Provider<TwitterService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideTwitterServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.TwitterService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideTwitterService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public TwitterService get() {
      return module.provideTwitterService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideServiceAdvisoryServiceProvidesAdapter extends ProvidesBinding<ServiceAdvisoryService> implements Provider<ServiceAdvisoryService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideServiceAdvisoryServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.ServiceAdvisoryService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideServiceAdvisoryService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public ServiceAdvisoryService get() {
      return module.provideServiceAdvisoryService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideDepartureServiceProvidesAdapter extends ProvidesBinding<DepartureService> implements Provider<DepartureService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideDepartureServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.DepartureService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideDepartureService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public DepartureService get() {
      return module.provideDepartureService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideConnectionServiceProvidesAdapter extends ProvidesBinding<ConnectionService> implements Provider<ConnectionService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideConnectionServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.ConnectionService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideConnectionService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public ConnectionService get() {
      return module.provideConnectionService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideAutocompleteServiceProvidesAdapter extends ProvidesBinding<AutocompleteService> implements Provider<AutocompleteService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideAutocompleteServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.AutocompleteService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideAutocompleteService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public AutocompleteService get() {
      return module.provideAutocompleteService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideNearbyStationServiceProvidesAdapter extends ProvidesBinding<NearbyStationService> implements Provider<NearbyStationService> {
    private final ServiceModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideNearbyStationServiceProvidesAdapter(ServiceModule module) {
      super("de.soldato.android.service.NearbyStationService", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideNearbyStationService");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  Binding#attach(Linker)
     */
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ServiceModule.class, getClass().getClassLoader());
    }

    /**
     * @see  Binding#getDependencies(Set,Set)
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public NearbyStationService get() {
      return module.provideNearbyStationService(restAdapter.get());
    }

  }

  /**
   * A factory for a binding of the {@code @Provides} graph.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final ServiceModule module;

    public ProvideRestAdapterProvidesAdapter(ServiceModule module) {
      super("retrofit.RestAdapter", true /*singleton*/, "de.soldato.android.service.ServiceModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    /**
     * @see  javax.inject.Provider#get()
     */
    @Override public RestAdapter get() {
      return module.provideRestAdapter();
    }

  }

}
