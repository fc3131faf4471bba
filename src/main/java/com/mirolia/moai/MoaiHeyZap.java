/*
 * Connects the Moai runtime to Heyzap interstitial ads. It starts the SDK once, then fetches,
 * shows, dismisses and checks interstitials by tag, and turns SDK status callbacks into events
 * queued on the runtime's event manager. The static methods share `isInit`, `isDisabled` and the
 * `sLockHeyzap` monitor. `onCreate` must run before any other method, because it creates the lock
 * they all synchronize on. `init` must succeed before `loadAds`, `showAds`, `hideAds` or
 * `isAvailable` do anything.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.rubycell.extend.RCMoaiRuntime;
import com.rubycell.extend.events.RCEventManager;

public class MoaiHeyZap {

	/**
	 * Only each constant's ordinal is sent in events, so the declaration order sets the integer
	 * codes: ADS_LOAD_FAILED is 0 and ADS_DISMISSED is 5. Reordering the constants changes what
	 * every receiver sees.
	 */
	private enum HeyZapEvent {
		ADS_LOAD_FAILED, ADS_LOAD_SUCCESS, ADS_SHOW_FAILED, ADS_SHOW_SUCCESS, ADS_CLICKED, ADS_DISMISSED
	}

	/**
	 * True from the first accepted `init` call until `onDestroy`, or until the UI-thread start
	 * finds no activity. The other ad calls are skipped while it is false.
	 */
	private static boolean 		isInit;
	private static Object 		sLockHeyzap = null;
	private static boolean 		isDisabled;

	public static void onCreate(Activity activity) {
		MoaiLog.d ( "MOAIHeyzap onCreate: Initializing HeyZap" );
		isInit = false;
		sLockHeyzap = new Object();
		isDisabled = false;

	}

	public static boolean isDisabled() {
		return isDisabled;
	}

	public static void init(final String id) {
		if (isDisabled()) return;
		// The activity is only used here to post to the UI thread; the posted code looks it up
		// again because it may be gone by then.
		Activity context = RCMoaiRuntime.getMoaiActivity();
		if (context == null)
			return;
		// isInit is set before the UI-thread work runs, so repeated calls return at once and start
		// runs at most once until onDestroy resets the flag or the activity is gone when it runs.
		synchronized (sLockHeyzap) {
			if (isInit) return;
			isInit = true;
		}

		context.runOnUiThread ( new Runnable () {
			public void run () {
				synchronized (sLockHeyzap) {
					
					Activity context = RCMoaiRuntime.getMoaiActivity();
					if (context == null) {
						// Clearing the flag lets a later `init` call try again instead of staying
						// marked as started without an SDK.
						isInit = false;
						return;
					}
					
					// flags passed to HeyzapAds.start; 4 is added for the Amazon store build
					int options = 9;
					try {
						// If the manifest has no meta-data bundle or no `targetedAppStore` key,
						// the NullPointerException handler catches it and options keep the value
						// 9.
						ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						String appStore = ai.metaData.getString("targetedAppStore");
						if (appStore.equals("amazon")) {
							options |= 4;
						}
					} catch (PackageManager.NameNotFoundException e) {
						MoaiLog.d("Failed to load meta-data, NameNotFound: " + e.getMessage());
					} catch (NullPointerException e) {
						MoaiLog.d("Failed to load meta-data, NullPointer: " + e.getMessage());
					}
					
					// Each callback with a tag logs it and queues a `MoaiHeyzapEvent` holding the
					// matching ordinal and the tag. If the event manager is null at that moment,
					// the event is dropped.
					HeyzapAds.OnStatusListener listener = new HeyzapAds.OnStatusListener() {
						
						public void onShow(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onShow with tag " +tag + " , "+ HeyzapAds.hasStarted());
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_SHOW_SUCCESS.ordinal(), tag));
						    }
						}

						public void onHide(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onHide with tag " +tag);
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_DISMISSED.ordinal(), tag));
						    }
						    	
						}
						
						public void onFailedToShow(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onFailedToShow with tag " +tag);
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_SHOW_FAILED.ordinal(), tag));
						    }
						}
						
						public void onClick(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onClick with tag " +tag);
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_CLICKED.ordinal(), tag));
						    }
						}
						
						// The audio callbacks carry no tag and produce no event.
						public void onAudioStarted() {
						    // empty implementation
						}
						
						public void onAudioFinished() {
						    // empty implementation
						}
						
						
						public void onAvailable(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onAvailable with tag " +tag+ " , "+ HeyzapAds.hasStarted());
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_LOAD_SUCCESS.ordinal(), tag));
						    }
						}
						
						public void onFailedToFetch(String tag) {
						    MoaiLog.d( "MOAIHeyzap : onFailedToFetch with tag " +tag);
						    RCEventManager eventManager = RCMoaiRuntime.getEventManager();
						    if ( eventManager != null ) {
						    	eventManager.addEvent ( new MoaiHeyzapEvent(HeyZapEvent.ADS_LOAD_FAILED.ordinal(), tag));
						    }
						}	
					};
					
					HeyzapAds.start(id, context, options);
					InterstitialAd.setOnStatusListener(listener);
				}
			}
		});
	}

	/**
	 * Unlike `loadAds`, this displays on the calling thread while holding the lock. A null or
	 * empty id uses the tagless overload.
	 */
	public static void showAds(final String id) {
		if (!isDisabled()) {
			synchronized (sLockHeyzap) {
				if (isInit) {
					Activity activity = RCMoaiRuntime.getMoaiActivity();
					if (activity == null)
						return;
					if ( id !=null && id.length() > 0)
						InterstitialAd.display(activity, id);
					else
						InterstitialAd.display(activity);
				}
			}
		}
	}
	
	/**
	 * The activity is checked for null or finishing both before posting and again on the UI
	 * thread, since it can finish in between.
	 */
	public static void loadAds(final String id) {
		if (isDisabled()) return;
		
		synchronized( sLockHeyzap ) {
			if (isInit) {
				Activity activity = RCMoaiRuntime.getMoaiActivity();
				if (activity == null || activity.isFinishing()) 
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Activity activity = RCMoaiRuntime.getMoaiActivity();
						if (activity == null || activity.isFinishing()) 
							return;
						
						if ( id !=null && id.length() > 0)
							InterstitialAd.fetch(id);
						else
							InterstitialAd.fetch();
					}
				});
			}
		}
	}

	public static void hideAds() {
		if (!isDisabled()) {
			synchronized (sLockHeyzap) {
				if (isInit) {
					InterstitialAd.dismiss();
				}
			}
		}
	}
	
	/**
	 * Returns false when the class is disabled or `init` has not been accepted, without asking the
	 * SDK.
	 */
	public static boolean isAvailable(final String id) {
		if (isDisabled()) return false;

		synchronized (sLockHeyzap) {
			if (isInit) {
				if ( id !=null && id.length() > 0) 
					return InterstitialAd.isAvailable(id);
				else 
					return InterstitialAd.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Only logs; the lifecycle hooks other than `onCreate` and `onDestroy` change no state.
	 */
	public static void onStart() {
		MoaiLog.d ( "MOAIHeyzap onStart: Start Heyzap" );

	}

	public static void onStop() {
		MoaiLog.d ( "MOAIHeyzap onStop: Stop Heyzap" );

	}

	/**
	 * Dismisses any interstitial on screen and clears `isInit` under the lock, so the next `init`
	 * starts the SDK again.
	 */
	public static void onDestroy() {
		MoaiLog.d ( "MOAIHeyzap onDestroy: Destroy Heyzap" );
		if (!isDisabled()) {
			synchronized (sLockHeyzap) {
				if (isInit) {
					InterstitialAd.dismiss();
				}
				
				isInit = false;
			}
		}
	}

	public static void onResume() {
		MoaiLog.d ( "MOAIHeyzap onResume: Resume Heyzap" );

	}
	
	protected static native void AKUNotifyHeyzapEvent(int eventType, String tag);

}
