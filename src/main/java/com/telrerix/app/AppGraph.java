/*
 * Builds, on each init call from the application, one set of shared services and repositories and
 * hands them out through getters on the current instance. The constructor wires them in dependency
 * order. Every repository gets the same single-thread executor, so their background calls run one
 * at a time in the order they were submitted. The event bus, server and billing objects belong to
 * each graph, so a new init replaces them too.
 */
package com.telrerix.app;

import android.content.Context;

import com.telrerix.core.account.UserProfileManager;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.data.purchases.PurchaseRepository;
import com.telrerix.data.settings.AppSettings;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.stubs.AppServer;
import com.telrerix.stubs.BillingService;
import com.telrerix.ui.fragments.userprofile.CommentActionController;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates the app's repositories once, when the application starts, and hands them out.
 */
public class AppGraph {
    private static AppGraph instance;

    private final Context context;
    /**
     * One worker thread serves the whole graph, so a slow call, such as a sign-in, delays any
     * purchase or profile call queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final EventBus eventBus = new EventBus();
    private final AppServer server = new AppServer();
    private final BillingService billing = new BillingService();
    private final AppSettings appSettings;
    private final PurchaseRepository purchaseRepository;
    private final ConfigStore configStore;
    private final UserProfileManager userProfileManager;
    private final SocialRepository socialRepository;
    private final CommentActionController commentActionController;

    private AppGraph(Context context) {
        // The application context is kept because the graph lives for the whole process, beyond
        // any single screen. Every repository below receives this same context.
        this.context = context.getApplicationContext();
        appSettings = new AppSettings(this.context);
        // Order matters: the purchase repository must exist before the config store, which reads
        // its route store, and the user profile manager must exist before the two classes that
        // take it.
        purchaseRepository = new PurchaseRepository(this.context, billing, executor);
        configStore = new ConfigStore(this.context, purchaseRepository.getRouteStore());
        userProfileManager = new UserProfileManager(this.context, server, executor);
        socialRepository = new SocialRepository(server, userProfileManager, executor);
        commentActionController = new CommentActionController(server, userProfileManager, executor);
    }

    /**
     * Called by the application when it starts; replaces any graph of an earlier start.
     */
    public static void init(Context context) {
        if (instance != null) {
            // shutdownNow drops the earlier graph's queued tasks and interrupts a running one, so
            // LiveData results handed out by that graph may never be posted.
            instance.executor.shutdownNow();
        }
        instance = new AppGraph(context);
    }

    /**
     * Null until the application has called init.
     */
    public static AppGraph getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public AppServer getServer() {
        return server;
    }

    public BillingService getBilling() {
        return billing;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    /**
     * The selected guide is the route last chosen in the selector.
     */
    public ConfigStore getGuideSelector() {
        return getConfigStore();
    }

    public PurchaseRepository getPurchaseRepository() {
        return purchaseRepository;
    }

    /**
     * The catalogue's data, guides included, is kept by the purchase repository.
     */
    public PurchaseRepository getDataManager() {
        return getPurchaseRepository();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public SocialRepository getSocialRepository() {
        return socialRepository;
    }

    /**
     * The signed-in user's own content: check-ins, comments, notes and custom waypoints.
     */
    public CommentActionController getCommentActionController() {
        return commentActionController;
    }
}
