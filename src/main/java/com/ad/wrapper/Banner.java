/*
 * Runs a banner ad's lifecycle from named events. The static initializer builds shared Rx streams
 * for activity lifecycle, loading, showing and visibility, most of them cut off by
 * bannerAdDisabled, and init() wires them together. For each created activity, makeUp builds a
 * Substrate container, hosted in a PopupWindow in Unity mode or added to the activity's content
 * otherwise, and picks the banner position and the close cross. A show_banner event waits for a
 * loaded view, attaches it with the cross and publishes banner_shown, which arms a refresh timer
 * that publishes show_banner again. All state is static and shared through fields and
 * BehaviorSubjects, so makeUp must have set substrate, hPosition and vPosition before any view is
 * attached.
 */
package com.ad.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ssd.events.Event;
import com.ssd.utils.Logger;
import com.ssd.utils.Substrate;
import com.ssd.utils.Substrate.HPosition;
import com.ssd.utils.Substrate.VPosition;
import com.ssd.utils.Views;
import com.ssd.utils.info.DeviceInfo;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorNotImplementedException;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import static com.ad.wrapper.Rx.publish;
import static com.ad.wrapper.Rx.subscribe;
import static com.ad.wrapper.Rx.subscribePublisher;
import static com.ad.wrapper.Rx.subscribeToLifecycle;
import static com.ad.wrapper.Rx.subscribeVoid;
import static com.ssd.utils.AssetsUtils.getAllFileData;
import static com.ssd.utils.Dips.dipsToIntPixels;
import static com.ssd.utils.Dips.pixelsToIntDips;
import static com.ssd.utils.Views.removeFromParent;
import static com.ssd.utils.info.DeviceInfo.getOrientation;
import static com.ssd.utils.info.DeviceInfo.getScreenWidth;
import static java.lang.String.format;
import static rx.Observable.combineLatest;
import static rx.Observable.empty;
import static rx.Observable.fromCallable;
import static rx.Observable.just;
import static rx.Observable.merge;
import static rx.Observable.timer;

/**
 * Holds only static state. Every field is shared across activities, and makeUp rebuilds the
 * substrate, popup and cross for each activity it is called with.
 */
public class Banner {
    /**
     * Array names looked up in the ad SDK config JSON: included_classes entries can give an
     * activity its own banner_position, and a match in excluded_classes stops the banner from
     * being shown for that activity.
     */
    private static final String INCLUDED_CLASSES_KEY = "included_classes";
    private static final String EXCLUDED_CLASSES_KEY = "excluded_classes";
    /**
     * Last publisher seen on banner_loaded, passed along with each banner_shown; it stays null
     * until a banner_loaded arrives.
     */
    private static BehaviorSubject<String> sdk;
    /**
     * Set in makeUp; enableCross dereferences it, so cross handling relies on makeUp having run
     * first.
     */
    private static AdInstance adInstance = null;

    private static final String SET_PARENT_VIEW = "set_parent_view";
    public final static String BANNER_GET = "banner_get";


    private final static String PROMO_BANNER_AVAILABLE = "promo_banner_available";
    /**
     * Becomes true on the first promo_banner_available and never goes back; banner_failed handling
     * branches on its value at the moment of failure.
     */
    private static BehaviorSubject<Boolean> promoAvailable;

    private final static String SHOW_BANNER = "show_banner";

    /**
     * Container for the cross, recreated by every setImgParams call; it stays null until a cross
     * has been placed, which is what onConfigurationChanged checks.
     */
    private static RelativeLayout imageViewRL;
    /**
     * Turns true on the first banner_get view and ends the promo fallback chain in init.
     */
    private static BehaviorSubject<Boolean> hasBannerSdk = BehaviorSubject.create(false);
    private static final String TAG = "Banner";
    private static Substrate substrate;
    /**
     * Stays null unless ad_sdk_config_json arrives within TIMEOUT; parseAdSdkConfig treats null as
     * no entries.
     */
    private static BehaviorSubject<JSONObject> adSdkConfigJson = BehaviorSubject.create((JSONObject) null);
    public static final String BANNER_LOAD = "banner_load";
    private static final String BANNER_SHOWN = "banner_shown";

    /**
     * Starts as null; the visibility stream in init skips this initial value so that
     * applyVisibility only ever sees a real view.
     */
    private static BehaviorSubject<View> bannerView = BehaviorSubject.create((View) null);

    /**
     * Filled in by calcBannerType: 320x50 dp, or 728x90 dp on wide tablets, converted to pixels;
     * makeUp reports these values and sizes the popup from them.
     */
    private static int bannerWidthPixel = 0;
    private static int bannerHeightPixel = 0;

    /**
     * Created by makeUp only when unity is true.
     */
    private static PopupWindow popupWindow;
    private static final String EVT_SET_BANNER_REFRESH_RATE = "set_banner_refresh_rate";
    /**
     * Used both as the wait for the ad SDK config and as the delay before the first promo
     * fallback.
     */
    private static final int TIMEOUT = 5000;
    private static final int ERROR_TIMEOUT = 15000;
    private static final String BANNER_RELOAD = "banner_reload";
    /**
     * Retry delay after banner_failed when no promo is available; unlike refreshRate, no event
     * changes it.
     */
    private static final int DEFAULT_REFRESH_RATE = 15000;
    /**
     * Replaced by each set_banner_refresh_rate event; scheduleRefresh reads it again for every
     * banner_shown, so a new rate applies from the next timer on.
     */
    private static int refreshRate = DEFAULT_REFRESH_RATE;
    private static final boolean DEFAULT_VISIBLE_VALUE = true;
    private static final boolean REGLAMENT_DEFAULT_CROSS_POSITION = true;
    /**
     * True puts the cross over a corner of the banner and makes the container taller by half a
     * cross; false places it beside the banner, where it may not fit. Overwritten from
     * am_project.txt on the first onCreate.
     */
    private static boolean crossPosition = REGLAMENT_DEFAULT_CROSS_POSITION;

    private static final String IS_STANDARD_BANNER_TYPE = "is_standard_banner_type";

    /**
     * True means the 320x50 size; only calcBannerType changes it, and only to false, for the
     * 728x90 tablet size.
     */
    private static BehaviorSubject<Boolean> standardBanner = BehaviorSubject.create(true);
    private static HPosition hPosition;
    private static VPosition vPosition;
    /**
     * Emits on the first ad_disabled and on every substrate_remove; the takeUntil calls below end
     * their streams at its first emission.
     */
    private static Observable<Void> bannerAdDisabled;
    private static Observable<Activity> onCreate;
    private static Observable<Activity> onResume;
    private static Observable<Activity> onAttachedToWindow;
    private static Observable<Activity> onPause;
    private static Observable<Activity> onDestroy;
    private static Observable<Void> bannerShown;
    private static Observable<Void> showBanner;
    private static Observable<View> bannerLoaded;
    private static Observable<View> promoBannerLoaded;
    private static Observable<View> bannerGet;
    private static Observable<Map> setParentView;
    private static Observable<Boolean> bannerVisible;
    private final static String BANNER_VISIBLE = "banner_visible";
    /**
     * Starts true and is fed distinct banner_visible values by init; its current value gates
     * loading, showing and refreshing.
     */
    private static BehaviorSubject<Boolean> bannerVisibleState;
    private static Observable<Void> bannerSwitchedToVisible;
    private static Observable<Void> bannerSwitchedToInvisible;
    private static ImageView bannerCross;
    /**
     * Assumed true until app_json has been read.
     */
    private static BehaviorSubject<Boolean> unity = BehaviorSubject.create(true);
    private static Observable<Map<String, Object>> bannerInit;
    private static Observable<Boolean> promoBannerInit;
    private static final String PROMO_BANNER_INIT = "promo_banner_init";
    private static final String PROMO_BANNER_LOADED = "promo_banner_loaded";
    private static final String BANNER_INIT = "banner_init";
    private final static String SHOW_PROMO_BANNER = "show_promo_banner";
    private static final String DEFAULT_CROSS_POSITION = "default_cross_position";
    public final static String BANNER_DISABLE = "banner_disable";
    private static final String APP_JSON = "app_json";
    public final static String BANNER_ENABLE = "banner_enable";

    static {
        // Only the first app_json counts. optString yields an empty string when project_type is
        // absent, so a missing field means non-Unity mode.
        subscribe(APP_JSON, JSONObject.class)
                .take(1)
                .map(Banner::getProjectType)
                .map(Banner::isUnityProject)
                .subscribe(Banner::setUnity, Banner::rethrowAppJsonError);


        // On timeout the error handler just logs, and adSdkConfigJson keeps null.
        subscribe("ad_sdk_config_json", JSONObject.class)
                .take(1)
                .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(Banner::setAdSdkConfig, Banner::logMissingAdSdkConfig);

        // A new configuration can change the screen width and orientation, so the cross layout is
        // rebuilt, but only once a cross container exists.
        subscribe("on_configuration_changed", Configuration.class)
                .subscribe(Banner::onConfigurationChanged, Banner::rethrowConfigChangeError);

        // ad_disabled counts only once, while every substrate_remove (including the one from
        // init's 10 s timer) emits.
        bannerAdDisabled = Observable.merge(
                subscribeVoid("ad_disabled").take(1).share(),
                subscribeVoid("substrate_remove"));

        onCreate = subscribeToLifecycle("activity_on_create").share();

        onResume = subscribeToLifecycle("activity_on_resume")
                .takeUntil(bannerAdDisabled)
                .share();

        onAttachedToWindow = subscribeToLifecycle("activity_on_attached_to_window")
                .takeUntil(bannerAdDisabled)
                .share();

        onPause = subscribeToLifecycle("activity_on_pause")
                .takeUntil(bannerAdDisabled)
                .share();

        onDestroy = subscribeToLifecycle("activity_on_destroy")
                .takeUntil(bannerAdDisabled);

        bannerShown = subscribeVoid(BANNER_SHOWN)
                .takeUntil(bannerAdDisabled)
                .share();

        showBanner = subscribeVoid(SHOW_BANNER)
                .takeUntil(bannerAdDisabled)
                .share();

        bannerLoaded = subscribe("banner_loaded", View.class)
                .takeUntil(bannerAdDisabled)
                .share();

        promoBannerLoaded = subscribe(PROMO_BANNER_LOADED, View.class)
                .takeUntil(bannerAdDisabled)
                .share();

        bannerGet = subscribe(BANNER_GET, View.class)
                .takeUntil(bannerAdDisabled);

        setParentView = subscribe(SET_PARENT_VIEW, Map.class)
                .takeUntil(bannerAdDisabled);


        bannerVisible = subscribe(BANNER_VISIBLE, Boolean.class)
                .takeUntil(bannerAdDisabled);

        bannerVisibleState = BehaviorSubject.create(DEFAULT_VISIBLE_VALUE);


        // Emits once per false-to-true change. A false value switches to an inner stream whose
        // replayed current false is filtered out, and which fires on the next true. For example,
        // true, false, true gives one emission, and the initial true gives none.
        bannerSwitchedToVisible = bannerVisibleState
                .filter(Banner::invertVisible)
                .switchMap(Banner::switchToVisibleStream)
                .takeUntil(bannerAdDisabled);

        // Mirror image of the stream above: each true value waits for the next false, so the
        // initial true followed by a false emits once.
        bannerSwitchedToInvisible = bannerVisibleState
                .filter(Banner::keepVisible)
                .switchMap(Banner::switchToInvisibleStream)
                .takeUntil(bannerAdDisabled);


        promoAvailable = BehaviorSubject.create(false);

        bannerInit = subscribe(BANNER_INIT)
                .takeUntil(bannerAdDisabled);

        promoBannerInit = subscribe(PROMO_BANNER_INIT, Boolean.class)
                .takeUntil(bannerAdDisabled);


        sdk = BehaviorSubject.create((String) null);

    }

    static String getProjectType(JSONObject appJson) {
        return appJson.optString("project_type");
    }

    static Boolean isUnityProject(String projectType) {
        return projectType.equals("unity");
    }

    static void setUnity(Boolean isUnity) {
        unity.onNext(isUnity);
    }

    /**
     * Throwing OnErrorNotImplementedException surfaces the error the way RxJava does when no error
     * handler is given; the other rethrow methods do the same.
     */
    static void rethrowAppJsonError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void setAdSdkConfig(JSONObject adSdkConfig) {
        adSdkConfigJson.onNext(adSdkConfig);
    }

    static void logMissingAdSdkConfig(Throwable t) {
        Logger.w("Rx", "Banner: ad_sdk_config.txt not found");
    }

    /**
     * The adInstance dereference is reached only when imageViewRL is non-null, which is after
     * enableCross has run, and therefore after makeUp has set adInstance.
     */
    static void onConfigurationChanged(Configuration configuration) {
        if (imageViewRL != null) {
            enableCross(adInstance.currentActivity);
        }
    }

    static void rethrowConfigChangeError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }


    /**
     * When adInstance allows a cross, the old container is detached before setImgParams replaces
     * it, so no stale container is left in the substrate, and the new one is added at the banner's
     * own position.
     */
    private static void enableCross(Context context) {
        if (adInstance.enableCross()) {
            Views.removeFromParent(imageViewRL);
            setImgParams(context);
            substrate.addView(imageViewRL, hPosition, vPosition);
        }
    }

    // Places the close cross in the corner of the banner that faces the screen centre.
    private static void setImgParams(Context context) {
        // Requires bannerView to hold a view whose layout params are RelativeLayout params; the
        // cast fails otherwise.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerView.getValue().getLayoutParams();
        String vertical = vPosition.toString();
        String horizontal = hPosition.toString();
        // The cross is square with a side of 3/7 of the banner height; with integer division, a
        // 100 px banner gives 300 / 7 = 42 px.
        RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(3 * bannerParams.height / 7, 3 * bannerParams.height / 7);
        // By default the container reserves one cross width beside the banner. Horizontally
        // centred banners reserve two: a 640 px banner gives 640 + 84 = 724 instead of 682.
        int bannerWidth = bannerParams.width + crossParams.width;
        // The cross goes to the bottom when the banner is at the top and to the top otherwise, and
        // to the right unless the banner is at the right, so it sits on the corner nearer the
        // screen centre.
        if (vertical.equals("top") && horizontal.equals("center")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bannerWidth = bannerParams.width + crossParams.width * 2;

        } else if (vertical.equals("bottom") && horizontal.equals("center")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bannerWidth = bannerParams.width + crossParams.width * 2;

        } else if (vertical.equals("center") && horizontal.equals("center")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bannerWidth = bannerParams.width + crossParams.width * 2;

        } else if (vertical.equals("top") && horizontal.equals("left")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (vertical.equals("bottom") && horizontal.equals("left")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (vertical.equals("center") && horizontal.equals("left")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (vertical.equals("top") && horizontal.equals("right")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        } else if (vertical.equals("bottom") && horizontal.equals("right")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        } else if (vertical.equals("center") && horizontal.equals("right")) {
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crossParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        }
        bannerCross.setLayoutParams(crossParams);


        // bannerCross is still a child of the old container, and a view can have only one parent,
        // so it must be removed before the addView below.
        if (null != imageViewRL) {
            imageViewRL.removeView(bannerCross);
        }
        imageViewRL = new RelativeLayout(context);

        int visibility = View.VISIBLE;
        RelativeLayout.LayoutParams containerParams;
        // Overlapping mode example: a 640x100 banner with a 42 px cross gives a 682x121 container,
        // and a MATCH_PARENT banner keeps its full width. In side-by-side mode, a 724 px container
        // on a 720 px screen hides the cross.
        if (crossPosition) {
            if (bannerParams.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                containerParams = new RelativeLayout.LayoutParams(bannerParams.width + crossParams.width, bannerParams.height + crossParams.height / 2);
            } else {
                containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerParams.height + crossParams.height / 2);
            }
        } else {
            containerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerParams.height);
            // The cross beside the banner would not fit on screen
            if (bannerWidth >= DeviceInfo.getScreenWidth(context)) {
                visibility = View.INVISIBLE;
            }
        }
        bannerCross.setVisibility(visibility);
        imageViewRL.setLayoutParams(containerParams);
        imageViewRL.addView(bannerCross);
    }

    static Boolean invertVisible(Boolean visible) {
        return !visible;
    }

    static Boolean keepVisible(Boolean visible) {
        return visible;
    }

    /**
     * A new inner stream is built for each qualifying value; switchMap drops the previous one.
     */
    static Observable<Void> switchToVisibleStream(Boolean v) {
        return bannerVisibleState
                .filter(Banner::isVisible)
                .map(Banner::emitVisible)
                .take(1);
    }

    static Void emitVisible(Boolean i) {
        return null;
    }

    static Boolean isVisible(Boolean visible) {
        return visible;
    }

    static Boolean isNotVisible(Boolean visible) {
        return !visible;
    }

    static Observable<Void> switchToInvisibleStream(Boolean v) {
        return bannerVisibleState
                .filter(Banner::isNotVisible)
                .map(Banner::emitInvisible)
                .take(1);
    }

    static Void emitInvisible(Boolean i) {
        return null;
    }

    /**
     * Anything other than TOP or CENTER maps to BOTTOM; showPopup combines the result with
     * gravityHorizontal by bitwise OR.
     */
    private static int gravityVertical() {
        int result;
        switch (vPosition) {
            case TOP:
                result = Gravity.TOP;
                break;
            case CENTER:
                result = Gravity.CENTER;
                break;
            default:
                result = Gravity.BOTTOM;
                break;
        }
        return result;
    }

    @SuppressLint("RtlHardcoded")
    private static int gravityHorizontal() {
        int result;
        switch (hPosition) {
            case LEFT:
                result = Gravity.LEFT;
                break;
            case RIGHT:
                result = Gravity.RIGHT;
                break;
            case CENTER:
                result = Gravity.CENTER;
                break;
            default:
                result = Gravity.BOTTOM;
                break;
        }

        return result;
    }

    /**
     * Each call adds another full set of subscriptions, so every event it publishes would be
     * published again for each extra call.
     */
    static void init() {
        // If none of banner_init, banner_get or a true promo_banner_init arrives within 10 s,
        // substrate_remove is published, which fires bannerAdDisabled and onBannerDisable.
        timer(10, TimeUnit.SECONDS)
                .takeUntil(merge(bannerInit, bannerGet, promoBannerInit.filter(Banner::asBoolean)).take(1))
                .subscribe(Banner::publishSubstrateRemove, Banner::rethrowOnCreateError);

        subscribeVoid(PROMO_BANNER_AVAILABLE).take(1)
                .takeUntil(bannerAdDisabled)
                .subscribe(Banner::markPromoAvailable, Banner::rethrowPromoAvailableError);

        // Only the first banner_get view counts; it marks an SDK as present and is attached only
        // if no other parent holds it.
        bannerGet.take(1)
                .subscribe(Banner::onBannerSdkView, Banner::rethrowBannerViewError);

        // Each set_parent_view map must carry the view under "banner"; it is passed on together
        // with its "activity" in banner_reload.
        setParentView.subscribe(Banner::onBannerReload);

        // Each visibility switch publishes banner_enable or banner_disable, carrying whether the
        // standard size is in use.
        bannerSwitchedToVisible.map(Banner::enableEventName)
                .mergeWith(bannerSwitchedToInvisible.map(Banner::disableEventName))
                .subscribe(Banner::publishStandardBannerState, Banner::rethrowStandardBannerError);


        // Only the first created activity triggers the read of am_project.txt; a missing or
        // malformed file ends in rethrowCrossPositionError.
        onCreate
                .takeUntil(bannerAdDisabled)
                .take(1)
                .concatMap(Banner::getDefaultCrossPositionFromAmProject)
                .doOnNext(Banner::logDefaultCrossPosition)
                .subscribe(Banner::setCrossPosition, Banner::rethrowCrossPositionError);

        // Repeated equal values are dropped, but a first true still goes into the state,
        // duplicating its initial true.
        bannerVisible
                .distinctUntilChanged()
                .subscribe(Banner::setBannerVisibleState, Banner::rethrowVisibleStateError);


        // banner_disable and banner_load hide the banner, and banner_shown shows it. skipUntil
        // drops all of these until setBannerView has delivered the first real view.
        merge(
                merge(subscribeVoid(BANNER_DISABLE), subscribeVoid(BANNER_LOAD))
                        .map(Banner::invisibleVisibilityCode),
                bannerShown.map(Banner::visibleVisibilityCode))
                .takeUntil(bannerAdDisabled)
                .skipUntil(bannerView.skip(1))
                .subscribe(Banner::applyVisibility, Banner::rethrowVisibilityError);

        // Falls back to the promo banner while no banner SDK has delivered a view
        showBanner
                .delay(TIMEOUT, TimeUnit.MILLISECONDS)
                .take(1)
                .concatWith(showBanner)
                .takeUntil(hasBannerSdk.filter(Banner::asHasBanner))
                .subscribe(Banner::showPromoBanner, Banner::rethrowShowPromoError);

        // Failures while the banner is hidden are ignored. The group key is promoAvailable as it
        // was at that failure; selectRefreshDelay then chooses between promo and delayed retry.
        subscribe("banner_failed")
                .takeUntil(bannerAdDisabled)
                .filter(Banner::currentBannerVisible)
                .groupBy(Banner::currentPromoAvailable)
                .switchMap(Banner::selectRefreshDelay)
                .subscribe(Banner::publishFailure, Banner::rethrowFailureError);

        // After each show_banner, the first view from banner_loaded or promo_banner_loaded is
        // taken; a newer show_banner restarts the wait, and views arriving while the banner is
        // hidden are dropped.
        Observable<View> loaded = showBanner.switchMap(Banner::loadedBannerOnce)
                .filter(Banner::currentVisibleState)
                .share();
        // withLatestFrom emits nothing until some activity has resumed, so a view loaded before
        // any onResume is never attached.
        Observable<Activity> binded = loaded.doOnNext(Banner::setBannerView)
                .withLatestFrom(onResume, Banner::selectActivity)
                .doOnNext(Banner::showBannerOnActivity);

        subscribePublisher("banner_loaded").takeUntil(bannerAdDisabled)
                .subscribe(Banner::setSdk, Banner::rethrowSdkError);

        // binded has no other subscriber, so the attach side effects happen only through this
        // pairing; banner_shown carries the recorded sdk, not the view or the activity.
        loaded.withLatestFrom(binded, Banner::currentSdk)
                .subscribe(Banner::publishBannerShown, Banner::rethrowBannerShownError);

        // The event's "value" must be an Integer; anything else fails the cast and reaches
        // rethrowRefreshRateError.
        subscribe(EVT_SET_BANNER_REFRESH_RATE)
                .takeUntil(bannerAdDisabled)
                .map(Banner::getValueField)
                .cast(Integer.class)
                .subscribe(Banner::setRefreshRate, Banner::rethrowRefreshRateError);

        // Each banner_shown starts a refreshRate timer (15000 ms by default), replaced by the next
        // banner_shown and cancelled by any activity pause. If the banner is still visible when it
        // fires, show_banner is published and the cycle repeats.
        bannerShown.switchMap(Banner::scheduleRefresh)
                .filter(Banner::currentVisibleOnTick)
                .subscribe(Banner::publishScheduledShow, Banner::rethrowScheduledShowError);


        // show_banner also yields banner_load for the latest resumed activity, which hides the
        // current banner until the next banner_shown.
        showBanner.withLatestFrom(onResume, Banner::selectCreatedActivity)
                .filter(Banner::currentVisibleOnCreate)
                .subscribe(Banner::publishBannerLoad, Banner::rethrowBannerLoadError);

        // doOnNext runs before calcBannerType, so banner_enable carries the size type as it was
        // before this activity was measured; for the first activity that is always true.
        onCreate.takeUntil(bannerAdDisabled)
                .doOnNext(Banner::publishEnableOnCreate)
                .subscribe(Banner::calcBannerType);


        // Runs on every disable emission, including repeated substrate_remove events.
        bannerAdDisabled
                .subscribe(Banner::onBannerDisable);


        // combineLatest re-runs makeUp for the latest created activity whenever unity changes,
        // such as when app_json switches to non-Unity mode, so the substrate is rebuilt in the new
        // mode.
        combineLatest(unity, onCreate, Banner::selectAttachedActivity)
                .subscribe(Banner::makeUp, Banner::rethrowAttachedError);

        // Three triggers, each tagged with a reason: window attachment, the paused activity
        // resuming, and a switch to visible paired with the latest resumed activity. Each passes
        // only while the banner is visible, shows the popup in Unity mode, and ends in show_banner
        // unless the activity is excluded.
        merge(
                onAttachedToWindow.map(Banner::pairAttached),
                onPause.flatMap(Banner::resumedActivityStream),
                bannerSwitchedToVisible
                        .withLatestFrom(onResume, Banner::selectVisibleActivity)
                        .map(Banner::pairVisible))
                .filter(Banner::currentVisibleForPair)
                .doOnNext(Banner::showPopup)
                .concatMap(Banner::checkExcludedClasses)
                .subscribe(Banner::publishShowPairReason, Banner::rethrowPopupError);

        // A pause, or the state turning false, dismisses a showing popup; this stops for good once
        // unity turns false, since popups exist only in Unity mode.
        onPause
                .map(Banner::nullForActivity)
                .mergeWith(bannerVisibleState
                        .filter(Banner::invertBoolean))
                .takeUntil(unity.filter(Banner::invertUnity))
                .filter(Banner::isPopupShowing)
                .subscribe(Banner::dismissPopup, Banner::rethrowDismissError);


    }

    static Boolean asBoolean(Boolean x) {
        return x;
    }

    static void publishSubstrateRemove(Long i) {
        publish("substrate_remove", TAG);
    }

    static void rethrowOnCreateError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void markPromoAvailable(Void i) {
        promoAvailable.onNext(true);
    }

    static void rethrowPromoAvailableError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    /**
     * A view that is already in some hierarchy is left where it is.
     */
    static void onBannerSdkView(View view) {
        hasBannerSdk.onNext(true);
        if (view.getParent() == null) setView(view);
    }

    static void rethrowBannerViewError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void onBannerReload(Map event) {
        View view = (View) event.get("banner");
        if (view.getParent() == null) setView(view);
        publish(BANNER_RELOAD, TAG, "Activity", event.get("activity"));
    }

    static String enableEventName(Void i) {
        return BANNER_ENABLE;
    }

    static String disableEventName(Void i) {
        return BANNER_DISABLE;
    }

    static void publishStandardBannerState(String eventId) {
        publish(eventId, TAG, standardBanner.getValue());
    }

    static void rethrowStandardBannerError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void logDefaultCrossPosition(Boolean d) {
        Logger.i(TAG, "default cross position: " + d);
    }

    static void setCrossPosition(Boolean c) {
        crossPosition = c;
    }

    static void rethrowCrossPositionError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void setBannerVisibleState(Boolean v) {
        bannerVisibleState.onNext(v);
    }

    static void rethrowVisibleStateError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Integer invisibleVisibilityCode(Void v) {
        return View.INVISIBLE;
    }

    static Integer visibleVisibilityCode(Void v) {
        return View.VISIBLE;
    }

    static void applyVisibility(Integer v) {
        // Once the cross is INVISIBLE it stays so here whatever v is; only setImgParams can make
        // it visible again.
        bannerCross.setVisibility(bannerCross.getVisibility() != View.INVISIBLE ? v : View.INVISIBLE);
        bannerView.getValue().setVisibility(v);
    }

    static void rethrowVisibilityError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Boolean asHasBanner(Boolean has) {
        return has;
    }

    static void showPromoBanner(Void i) {
        publish(SHOW_PROMO_BANNER, format("%s@%s", TAG, "HasNotBannerSDK"));
    }

    static void rethrowShowPromoError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    /**
     * Ignores the event and reads the current state, so failures are filtered by visibility at the
     * time they arrive.
     */
    static Boolean currentBannerVisible(Map i) {
        return bannerVisibleState.getValue();
    }

    static Boolean currentPromoAvailable(Map i) {
        return promoAvailable.getValue();
    }

    // With a promo banner available it is shown at once, otherwise the banner is retried later
    static Observable<String> selectRefreshDelay(GroupedObservable<Boolean, ? extends Map> go) {
        return go.getKey() ?
                go.map(Banner::showPromoBannerEvent) :
                go.delay(DEFAULT_REFRESH_RATE, TimeUnit.MILLISECONDS).map(Banner::showBannerEvent);
    }

    static String showPromoBannerEvent(Map i) {
        return SHOW_PROMO_BANNER;
    }

    static String showBannerEvent(Map i) {
        return SHOW_BANNER;
    }

    static void publishFailure(String id) {
        publish(id, format("%s@%s", TAG, "Fail"));
    }

    static void rethrowFailureError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Observable<View> loadedBannerOnce(Void e) {
        return merge(bannerLoaded, promoBannerLoaded).take(1);
    }

    static Boolean currentVisibleState(View e) {
        return bannerVisibleState.getValue();
    }

    static void setBannerView(View view) {
        bannerView.onNext(view);
    }

    static Activity selectActivity(View i, Activity context) {
        return context;
    }

    /**
     * Clears the substrate of the old banner and cross container, attaches the current view and
     * the cross, then reports the view's size in dp.
     */
    static void showBannerOnActivity(Activity context) {
        substrate.removeAllViews();
        setView(bannerView.getValue());
        enableCross(context);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getValue().getLayoutParams();

        publish("banner_height", TAG, "value", pixelsToIntDips(params.height, context));
        publish("banner_width", TAG, "value", pixelsToIntDips(params.width, context));

    }

    static void setSdk(String s) {
        sdk.onNext(s);
    }

    static void rethrowSdkError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static String currentSdk(View view, Activity activity) {
        return sdk.getValue();
    }

    static void publishBannerShown(String sdk) {
        publish(BANNER_SHOWN, sdk);
    }

    static void rethrowBannerShownError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Object getValueField(Map m) {
        return m.get("value");
    }

    static void setRefreshRate(Integer r) {
        refreshRate = r;
    }

    static void rethrowRefreshRateError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    /**
     * refreshRate is read when the timer is built, so a rate change made after this banner_shown
     * applies only from the next one.
     */
    static Observable<Long> scheduleRefresh(Void i) {
        return timer(refreshRate, TimeUnit.MILLISECONDS).takeUntil(onPause);
    }

    static Boolean currentVisibleOnTick(Long i) {
        return bannerVisibleState.getValue();
    }

    static void publishScheduledShow(Long i) {
        publish(SHOW_BANNER, format("%s@Scheduled", TAG));
    }

    static void rethrowScheduledShowError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Activity selectCreatedActivity(Void i, Activity context) {
        return context;
    }

    static Boolean currentVisibleOnCreate(Activity i) {
        return bannerVisibleState.getValue();
    }

    static void publishBannerLoad(Activity context) {
        publish(BANNER_LOAD, TAG, "Activity", context);
    }

    static void rethrowBannerLoadError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void publishEnableOnCreate(Activity i) {
        publish(BANNER_ENABLE, format("%s@OnCreate", TAG), "value", standardBanner.getValue());
    }

    /**
     * Reports a 0x0 size so listeners reserve no space, and publishes banner_disable after the
     * views are detached.
     */
    static void onBannerDisable(Void x) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (substrate != null) {
            substrate.removeAllViews();
            substrate.destroyDrawingCache();
            removeFromParent(substrate);
        }
        publish("banner_height", TAG, "value", 0);
        publish("banner_width", TAG, "value", 0);
        publish(BANNER_DISABLE, TAG);
    }

    static Activity selectAttachedActivity(Boolean aVoid, Activity activity) {
        return activity;
    }

    static void rethrowAttachedError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Pair pairAttached(Activity activity) {
        return Pair.create(activity, "OnAttached");
    }

    // Waits until the paused activity resumes; a substrate built for another activity is rebuilt first
    static Observable<Pair> resumedActivityStream(Activity pausedActivity) {
        // The wait ends if the paused activity is destroyed first. take(1) allows at most one show
        // per pause, and the 500 ms delay and main-thread hop come before the pair is built.
        return onResume.takeUntil(onDestroy.filter(destroyed -> sameActivityDestroyed(pausedActivity, destroyed)))
                .filter(resumed -> sameActivityResumed(pausedActivity, resumed))
                .groupBy(Banner::isSubstrateContext)
                .concatMap(Banner::filterGroupByState)
                .take(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(Banner::pairPauseResume);
    }

    static Boolean sameActivityDestroyed(Activity pausedActivity, Activity destroyedActivity) {
        return destroyedActivity == pausedActivity;
    }

    static Boolean sameActivityResumed(Activity pausedActivity, Activity resumedActivity) {
        return resumedActivity == pausedActivity;
    }

    /**
     * Compares identities with the context of the substrate that makeUp last built.
     */
    static Boolean isSubstrateContext(Activity activity) {
        return activity == substrate.getContext();
    }

    /**
     * A false key means the substrate belongs to another activity, so makeUp rebuilds it for the
     * resumed one before the pair continues.
     */
    static Observable<Activity> filterGroupByState(GroupedObservable<Boolean, Activity> observable) {
        return !observable.getKey() ?
                observable.doOnNext(Banner::makeUp) :
                observable;
    }

    static Pair pairPauseResume(Activity activity) {
        return Pair.create(activity, "Pause|Resume");
    }

    static Activity selectVisibleActivity(Void i, Activity context) {
        return context;
    }

    static Pair pairVisible(Activity activity) {
        return Pair.create(activity, "Visible");
    }

    static Boolean currentVisibleForPair(Pair x) {
        return bannerVisibleState.getValue();
    }

    /**
     * Copies the activity decor's system UI flags onto the popup content, then places the popup
     * over the activity's root view with the combined gravity and zero offsets.
     */
    static void showPopup(Pair pair) {
        if (unity.getValue() && !popupWindow.isShowing()) {
            popupWindow.getContentView().setSystemUiVisibility(((Activity) pair.first).getWindow().getDecorView().getSystemUiVisibility());
            popupWindow.showAtLocation(((Activity) pair.first).getWindow().getDecorView().getRootView(), gravityHorizontal() | gravityVertical(), 0, 0);
        }
    }

    /**
     * A match in excluded_classes yields an empty stream whose completion publishes banner_visible
     * false, which flows back through bannerVisible and hides the banner.
     */
    static Observable<Pair> checkExcludedClasses(Pair pair) {
        return parseAdSdkConfig(EXCLUDED_CLASSES_KEY, (Activity) pair.first)
                .isEmpty()
                .concatMap(isEmpty -> excludedOrPair(pair, isEmpty));
    }

    static Observable<Pair> excludedOrPair(Pair pair, Boolean isEmpty) {
        return isEmpty ?
                Observable.just(pair) :
                Observable.<Pair>empty().doOnCompleted(Banner::publishExcludedHide);
    }

    static void publishExcludedHide() {
        publish(BANNER_VISIBLE, format("%s@ExcludedClass", TAG), "value", false);
    }

    static void publishShowPairReason(Pair pair) {
        publish(SHOW_BANNER, format("%s@%s", TAG, pair.second));
    }

    static void rethrowPopupError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static Object nullForActivity(Activity i) {
        return null;
    }

    static Boolean invertBoolean(Boolean v) {
        return !v;
    }

    static Boolean invertUnity(Boolean isUnity) {
        return !isUnity;
    }

    static Boolean isPopupShowing(Object x) {
        return popupWindow.isShowing();
    }

    static void dismissPopup(Object a) {
        popupWindow.dismiss();
    }

    static void rethrowDismissError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    /**
     * Phones always get 320x50 dp. Tablets get 728x90 dp unless the checks below fall back; at
     * density 2, that is 1456x180 px instead of 640x100.
     */
    static void calcBannerType(Context context) {
        bannerWidthPixel = dipsToIntPixels(728, context);
        bannerHeightPixel = dipsToIntPixels(90, context);

        if (DeviceInfo.isTablet(context)) {
            boolean overWidth = getScreenWidth(context) < bannerWidthPixel;
            boolean landscape = getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
            // Holds when the screen is at most 1.34 banner widths wide. At 728 dp and density 2
            // the banner is 1456 px: a 1920 px screen gives 1.32, which passes, and a 2560 px
            // screen gives 1.76, which does not.
            boolean excludeWidth = (double) getScreenWidth(context) / bannerWidthPixel <= 1.34;
            // && binds tighter than ||. A screen narrower than the banner always falls back to
            // 320x50, while a screen up to 1.34 banner widths does so only in landscape.
            if (excludeWidth && landscape || overWidth) {
                bannerWidthPixel = dipsToIntPixels(320, context);
                bannerHeightPixel = dipsToIntPixels(50, context);
            } else {
                // Nothing resets this to true, so later activities keep the 728x90 type.
                standardBanner.onNext(false);
            }
        } else {
            bannerWidthPixel = dipsToIntPixels(320, context);
            bannerHeightPixel = dipsToIntPixels(50, context);
        }

        publish(IS_STANDARD_BANNER_TYPE, TAG, standardBanner.getValue());
    }

    // Entries of the given array in the ad SDK config whose "name" is the activity's class
    private static Observable<JSONObject> parseAdSdkConfig(String arrayName, Activity activity) {
        // Reads the config as it is at call time. A null config, a missing array or any error
        // while scanning gives an empty result instead of an error.
        return just(adSdkConfigJson.getValue())
                .filter(Banner::isJsonPresent)
                .map(jo -> optArray(arrayName, jo))
                .filter(Banner::isArrayPresent)
                .flatMap(Banner::indexObservable)
                .filter(jo -> matchesActivityClass(activity, jo))
                .onErrorResumeNext(empty());
    }

    static Boolean isJsonPresent(JSONObject jo) {
        return jo != null;
    }

    static JSONArray optArray(String arrayName, JSONObject jo) {
        return jo.optJSONArray(arrayName);
    }

    static Boolean isArrayPresent(JSONArray ja) {
        return ja != null;
    }

    static Observable<JSONObject> indexObservable(JSONArray ja) {
        return Observable.range(0, ja.length())
                .map(ja::optJSONObject);
    }

    static Boolean matchesActivityClass(Activity activity, JSONObject jo) {
        // Matches the fully qualified class name that getClass().getName() returns.
        return jo.optString("name") != null && jo.optString("name").equals(activity.getClass().getName());
    }

    /**
     * Every stage is synchronous, so makeUp's subscribe has set hPosition and vPosition when it
     * returns. If several included entries match, each one is applied and the last wins; with
     * none, the AdInstance positions are used.
     */
    private static Observable<Pair<HPosition, VPosition>> getBannerPosition(Activity activity) {
        return parseAdSdkConfig(INCLUDED_CLASSES_KEY, activity)
                .map(Banner::optBannerPosition)
                .filter(Banner::isPositionPresent)
                .concatMap(Banner::zipPosition)
                .defaultIfEmpty(Pair.create(
                        HPosition.detectPosition(AdInstance.getInstance(activity).horizontalBannerPosition()),
                        Substrate.VPosition.detectPosition(AdInstance.getInstance(activity).verticalBannerPosition())));
    }

    static JSONObject optBannerPosition(JSONObject jo) {
        return jo.optJSONObject("banner_position");
    }

    static Boolean isPositionPresent(JSONObject jo) {
        return jo != null;
    }

    static Observable<Pair<HPosition, VPosition>> zipPosition(JSONObject jo) {
        // optString with a null fallback returns null for a missing key, and zip then completes
        // without emitting, so an entry needs both x and y to count.
        return Observable.zip(
                just(jo.optString("x", null)).filter(Banner::isXPresent).map(HPosition::detectPosition),
                just(jo.optString("y", null)).filter(Banner::isYPresent).map(Substrate.VPosition::detectPosition),
                Pair::create);
    }

    static Boolean isXPresent(String x) {
        return x != null;
    }

    static Boolean isYPresent(String y) {
        return y != null;
    }

    /**
     * Order matters: adInstance and the positions are set before the substrate is built, and
     * setView and enableCross later depend on all three.
     */
    static void makeUp(Activity context) {
        adInstance = AdInstance.getInstance(context);

        getBannerPosition(context).subscribe(Banner::applyBannerPosition, Banner::rethrowMakeUpError);


        substrate = new Substrate(context);

        removeFromParent(substrate);

        publish("banner_height", TAG, "value", pixelsToIntDips(bannerHeightPixel, context));
        publish("banner_width", TAG, "value", pixelsToIntDips(bannerWidthPixel, context));

        if (unity.getValue()) {
            // Unity draws over the activity content, so the banner is hosted in a popup window
            int crossSize = dipsToIntPixels((standardBanner.getValue() ? 50 : 90) * 3 / 7, context);
            int widthWorkaround = bannerWidthPixel + crossSize;
            int heightWorkaround = bannerHeightPixel + crossSize;
            popupWindow = new PopupWindow(widthWorkaround, heightWorkaround);
            // A transparent background keeps the popup area around the banner and cross unpainted.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popupWindow.setContentView(substrate);
        } else {
            // Outside Unity mode the substrate is added straight to the activity's content, and no
            // popup is created.
            context.addContentView(substrate, substrate.generateDefaultLayoutParams());
        }

        // A new cross is made for each makeUp; a click publishes cross_clicked and calls
        // Event.showInnerInApp.
        bannerCross = new ImageView(context);
        bannerCross.setImageDrawable(loadDrawableFromAssets(context));
        bannerCross.setOnClickListener(Banner::onCrossClicked);
    }

    static void applyBannerPosition(Pair position) {
        hPosition = (HPosition) position.first;
        vPosition = (VPosition) position.second;
    }

    static void rethrowMakeUpError(Throwable t) {
        throw new OnErrorNotImplementedException(t);
    }

    static void onCrossClicked(View view) {
        Logger.i(TAG, "Cross clicked");
        publish("cross_clicked", TAG);
        Event.showInnerInApp();
    }

    /**
     * Any failure to open or decode cross.png returns null, leaving the cross empty; the stream is
     * closed whenever it was opened.
     */
    private static Drawable loadDrawableFromAssets(Context context) {
        Drawable imgDrawable = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open("cross.png");
            imgDrawable = Drawable.createFromStream(stream, null);
        } catch (Exception ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return imgDrawable;
    }

    /**
     * A view can have only one parent, so it is detached first, then placed with the current
     * positions.
     */
    private static void setView(View view) {
        removeFromParent(view);
        substrate.addView(view, hPosition, vPosition);
    }

    /**
     * The file is read on the io scheduler and parsed on the main thread; a missing
     * default_cross_position key yields true.
     */
    static Observable<Boolean> getDefaultCrossPositionFromAmProject(Activity context) {
        return fromCallable(() -> readAmProject(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(Banner::parseAmProject)
                .map(Banner::readDefaultCrossPosition);
    }

    static String readAmProject(Activity context) throws Exception {
        return getAllFileData(context, "am_project.txt");
    }

    static Observable<JSONObject> parseAmProject(String s) {
        return fromCallable(() -> toJsonObject(s));
    }

    static JSONObject toJsonObject(String s) throws Exception {
        return new JSONObject(s);
    }

    static Boolean readDefaultCrossPosition(JSONObject jo) {
        return jo.optBoolean(DEFAULT_CROSS_POSITION, REGLAMENT_DEFAULT_CROSS_POSITION);
    }


}
