/*
 * Wraps the Chartboost ad SDK in static methods for the Moai runtime. onCreate enables the
 * integration only on API level 9 (Gingerbread) and above. init then builds a callback delegate
 * and starts a Chartboost session on the UI thread. The show, load and query methods forward to
 * the shared Chartboost instance. Most of these methods first check isDisabled, then take
 * slockChartboost and check isInit, so they reach the SDK only between a completed init and
 * onDestroy. SDK callbacks update the two "showing" flags and queue MoaiChartBoostEvent objects on
 * the runtime's event manager, which later hands them to native code. The host activity must
 * forward its lifecycle calls to onStart, onStop, onDestroy and onResume.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.rubycell.extend.RCMoaiRuntime;
import com.rubycell.extend.RCNativeFactory;
import com.rubycell.extend.events.RCEventManager;

public class MoaiChartBoost
{
	private static Activity								sActivity = null;
	/**
	 * Shared SDK instance; null until internalInit runs, and every guarded method reaches it only
	 * while isInit is true.
	 */
	private static Chartboost							sChartboost = null;
	private static ChartboostDelegate					sChartboostDelegate = null;
	/**
	 * Becomes true only after internalInit has finished on the UI thread; onDestroy clears it,
	 * which lets a later init call start again.
	 */
	private static boolean								isInit = false;
	/**
	 * Monitor for all state below; created in onCreate only on supported API levels, so it stays
	 * null otherwise.
	 */
	private static Object								slockChartboost = null;
	/**
	 * Starts true so that any call made before onCreate returns early instead of synchronizing on
	 * the still-null lock.
	 */
	private static boolean								isDisabled = true;
	/**
	 * Set by the show callbacks; cleared by the dismiss and close callbacks and by onResume.
	 * Interstitial clicks also clear the interstitial flag.
	 */
	private static boolean								isShowMoreApps = false;
	private static boolean								isShowInterstitial = false;
	
	//----------------------------------------------------------------//
	public static void onCreate ( Activity activity ) {
		MoaiLog.i ( "MoaiChartBoost onCreate: Initializing ChartBoost" );
		
		// disable ChartBoost if Android isn't at least 2.3
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
		
			// Clearing isInit and creating a fresh lock lets init run internalInit again for a
			// re-created activity.
			isInit = false;
			sChartboostDelegate = null;
			slockChartboost = new Object();
			
			isDisabled = false;
		}
		else {
			isDisabled = true;
		}
	}
	
	//----------------------------------------------------------------//
	public static boolean isDisabled () {	
		return isDisabled;
	}
	
	//----------------------------------------------------------------//
	private static void internalInit(String appId, String appSignature) {
		isShowMoreApps = false;
		isShowInterstitial = false;
		// Each callback logs and, when the runtime has an event manager, queues an event whose
		// code is the enum ordinal. If the manager is null the notification is dropped.
		sChartboostDelegate = new ChartboostDelegate() {
			
			public void didDismissMoreApps() {
				MoaiLog.i("MoaiChartBoost : MORE APPS DISMISSED");
				isShowMoreApps = false;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_DISMISSED.ordinal(), null ));
				}
			}
			
			public void didDismissInterstitial(String location) {
				MoaiLog.i("MoaiChartBoost : INSTERSTITIAL " + location + " DISMISSED");
				isShowInterstitial = false;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_DISMISSED.ordinal(), location ));
				}
			}

			public void didCloseMoreApps() {
				MoaiLog.i("MoaiChartBoost : MORE APPS CLOSED");
				isShowMoreApps = false;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_CLOSED.ordinal(), null ));
				}
			}

			public void didCloseInterstitial(String location) {
				MoaiLog.i("MoaiChartBoost : INSTERSTITIAL " + location + " CLOSED");
				isShowInterstitial = false;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_CLOSED.ordinal(), location ));
				}
			}
			
			public void didClickMoreApps() {
				MoaiLog.i("MoaiChartBoost : MORE APPS CLICKED");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_CLICKED.ordinal(), null ));
				}
			}
			
			// A click leaves the interstitial, so the showing flag is cleared here just as on
			// close or dismiss.
			public void didClickInterstitial(String location) {
				MoaiLog.i("MoaiChartBoost : DID CLICK INTERSTITIAL '" + location + "'");
				isShowInterstitial = false;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_CLICKED.ordinal(), location ));
				}
			}
			
			public void didShowMoreApps() {
				MoaiLog.i("MoaiChartBoost : MORE APPS SHOWED");
				isShowMoreApps = true;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_SHOWED.ordinal(), null ));
				}
			}
			
			public void didShowInterstitial(String location) {
				MoaiLog.i("MoaiChartBoost : INTERSTITIAL '" + location + "' SHOWN");
				isShowInterstitial = true;

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_SHOWED.ordinal(), location ) );
				}
			}
			
			// All should* callbacks answer true unconditionally. Only the interstitial display
			// check also posts an event, and that event cannot change the answer.
			public boolean shouldDisplayMoreApps() {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD DISPLAY MORE APP ? (" + result + ")");
				
				return result;
			}
			
			public boolean shouldDisplayInterstitial(String location) {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD DISPLAY INTERSTITIAL '" + location + "'? (" + result + ")");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.SHOULD_DISPLAY_INTERSTITIAL.ordinal(), location ) );
				}
				
				return result;
			}
			
			public boolean shouldDisplayLoadingViewForMoreApps() {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD DISPLAY LOADING VIEW FOR MORE APP ? (" + result + ")");
				
				return result;
			}
			
			public boolean shouldRequestInterstitial(String location) {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD REQUEST INTERSTITIAL ? (" + result + ")");
				
				return result;
			}
			
			public boolean shouldRequestInterstitialsInFirstSession() {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD REQUEST INTERSTITIAL IN FIRST SESSTION ? (" + result + ")");
				
				return result;
			}
			
			public boolean shouldRequestMoreApps() {
				boolean result = true;
				MoaiLog.i("MoaiChartBoost : SHOULD REQUEST MORE APP ? (" + result + ")");
				
				return result;
			}
			
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
				MoaiLog.i("MoaiChartBoost : INSTERSTITIAL " + location + " FAILED");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_LOAD_FAILED.ordinal(), location ) );
				}
			}
			
			public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
				MoaiLog.i("MoaiChartBoost : MORE APPS REQUEST FAILED");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_LOAD_FAILED.ordinal(), null ));
				}
			}
			
			public void didCacheInterstitial(String location) {
				MoaiLog.i("MoaiChartBoost : INTERSTITIAL '" + location + "' CACHED");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.INTERSTITIAL_LOAD_SUCCESS.ordinal(), location ));
				}
			}
			
			public void didCacheMoreApps() {
				MoaiLog.i("MoaiChartBoost : MORE APPS CACHED");

				RCEventManager eventManager = RCMoaiRuntime.getEventManager();
				if ( eventManager != null ) {
					eventManager.addEvent( new MoaiChartBoostEvent( ChartBoostEvent.MORE_APPS_LOAD_SUCCESS.ordinal(), null ));
				}
			}
			
			// Click-recording failures are neither logged nor turned into events.
			public void didFailToRecordClick(String location, CBError.CBClickError error) {
			}

			// Returning false lets clicks continue without pausing for an age-gate confirmation.
			@Override
			public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation) {
				return false;
			}

		};
		
		// The delegate must already exist here, because onCreate registers it. The session is
		// started only after onCreate has been given the app id and signature.
		sChartboost = Chartboost.sharedChartboost();

		// Uses the activity from RCNativeFactory, while the lifecycle methods below use
		// RCMoaiRuntime's Moai activity.
		sChartboost.onCreate(RCNativeFactory.getActivity(), appId, appSignature, sChartboostDelegate);
		sChartboost.startSession();
	};

	//----------------------------------------------------------------//
	public static void init(final String appId, final String appSignature) {
		// Guarded by the lock, so repeated or concurrent init calls run internalInit at most once
		// until onDestroy clears isInit. isInit is set only once internalInit has set sChartboost.
		if ( MoaiChartBoost.isDisabled ()) return;

		synchronized ( MoaiChartBoost.slockChartboost ) {
			if ( !isInit ) {
				
				Activity activity = RCMoaiRuntime.getMoaiActivity();
				// Without a Moai activity nothing is posted and isInit stays false, so a later
				// init call can try again.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run () {
							synchronized ( MoaiChartBoost.slockChartboost ) {
								// Re-checked inside the runnable because several init calls can
								// each post a runnable before the first one runs. The second
								// runnable then finds isInit true and skips.
								if ( !isInit ) {
									internalInit(appId, appSignature);
									MoaiChartBoost.isInit = true;
								}
							}
						}
					});				
				}
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static boolean showInterstitial( final String locationId ) {
		// Returns true once the show request has been issued on the caller's thread, not whether
		// an ad actually appeared. Returns false when disabled or not yet initialized.
		if ( MoaiChartBoost.isDisabled ()) return false;
		
		
		boolean done = false;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			if (! isInit) return false;

			// A null or empty location falls back to the SDK's default-location overload; the same
			// rule applies in loadInterstitial and hasCachedInterstitial.
			if (locationId != null && !locationId.equals("")) {
				sChartboost.showInterstitial(locationId);
			} else {
				sChartboost.showInterstitial();
			}
			
			done = true;
		}

		return done;
	}

	//----------------------------------------------------------------//
	public static void loadInterstitial( final String locationId ) {
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {

			if (! isInit) return;
			
			final Activity activity = RCMoaiRuntime.getMoaiActivity();
			// Caching is posted to the UI thread, and skipped entirely when the activity is
			// missing or finishing.
			if ( activity != null && !activity.isFinishing() ) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						if (locationId != null && !locationId.equals("")) {
							sChartboost.cacheInterstitial(locationId);
						} else {
							sChartboost.cacheInterstitial();
						}
					}
				});	
			}
		}
	}

	//----------------------------------------------------------------//
	public static boolean hasCachedInterstitial( final String locationId ) {
		// Answers on the caller's thread while holding the lock. It reports false when there is no
		// live activity, even if an ad is cached.
		if ( MoaiChartBoost.isDisabled ()) return false;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {

			if (! isInit) return false;
			
			final Activity activity = RCMoaiRuntime.getMoaiActivity();
			if ( activity != null && !activity.isFinishing() ) {
				if (locationId != null && !locationId.equals("")) {
					return sChartboost.hasCachedInterstitial(locationId);
				} else {
					return sChartboost.hasCachedInterstitial();
				}
			}
		}
		
		return false;
	}
	
	//----------------------------------------------------------------//
	public static void loadMoreApps() {
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			// Same guard as loadInterstitial: the more-apps cache request runs on the UI thread
			// only while initialized and the activity is not finishing.
			if (! isInit) return;

			final Activity activity = RCMoaiRuntime.getMoaiActivity();
			if ( activity != null && !activity.isFinishing() ) {
				activity.runOnUiThread(new Runnable() {
					public void run () {
						sChartboost.cacheMoreApps();
					}
				});	
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static void showMoreApps() {
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return;

			if (sChartboost.hasCachedMoreApps()) {
			}
			sChartboost.showMoreApps();
		}
	}

	//----------------------------------------------------------------//
	public static void clearCache() {
		// clearCache and clearImageCache forward directly on the caller's thread; before init they
		// do nothing.
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return;
			
			sChartboost.clearCache();
		}
	}
	
	//----------------------------------------------------------------//
	public static void clearImageCache() {
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return;
			
			sChartboost.clearImageCache();
		}
	}
	
	//----------------------------------------------------------------//
	public static void setTimeout(int timeout) {
		// The value goes unchanged into the SDK preferences; before init the call is ignored
		// rather than stored.
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return;
			
			sChartboost.getPreferences().setTimeout(timeout);
		}
	}
	
	//----------------------------------------------------------------//
	public static String getAppID() {
		// Returns an empty string rather than null when disabled or not initialized;
		// getAppSignature follows the same rule.
		if ( MoaiChartBoost.isDisabled ()) return "";
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return "";
			
			return sChartboost.getPreferences().getAppID();
		}
	}
	
	//----------------------------------------------------------------//
	public static String getAppSignature() {
		if ( MoaiChartBoost.isDisabled ()) return "";
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			
			if (! isInit) return "";
			
			return sChartboost.getPreferences().getAppSignature();
		}
	}
	
	//----------------------------------------------------------------//
	public static void onStart() {
		MoaiLog.d("MoaiChartBoost onStart: Start ChartBoost");
		
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			// Runs only after init, and starts a new session on every start so each foregrounding
			// counts as a session.
			if ( isInit ) {

				Activity activity = RCMoaiRuntime.getMoaiActivity();
				
				if ( activity != null ) {
					sChartboost.onStart(activity);
					sChartboost.startSession();
				}
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static void onStop() {
		MoaiLog.d("MoaiChartBoost onStop: Stop ChartBoost");
		
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			if ( isInit ) {
		
				Activity activity = RCMoaiRuntime.getMoaiActivity();

				if(activity != null){
					// onStop does not touch isInit, so the SDK stays usable until onDestroy.
					sChartboost.onStop(activity);
				}
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static void onDestroy() {
		MoaiLog.d("MoaiChartBoost onDestroy: Destroy ChartBoost");
		
		if ( MoaiChartBoost.isDisabled ()) return;
		
		synchronized ( MoaiChartBoost.slockChartboost ) {
			if ( isInit ) {
		
				Activity activity = RCMoaiRuntime.getMoaiActivity();
					
				if(activity != null){
					sChartboost.onDestroy(activity);
				}
			}
			// isInit is cleared even when no activity was available to pass to the SDK, so every
			// method stays inert until init runs again.
			MoaiChartBoost.isInit = false;
		}
	}
	
	//----------------------------------------------------------------//
	public static void onResume() {
		MoaiLog.d("MoaiChartBoost onResume: Resume ChartBoost");

		if ( MoaiChartBoost.isDisabled ()) return;

		synchronized ( MoaiChartBoost.slockChartboost ) {
			// Both show flags are reset on every resume, whether or not init has run.
			MoaiChartBoost.isShowMoreApps = false;
			MoaiChartBoost.isShowInterstitial = false;
		}
	}
	
	//----------------------------------------------------------------//
	public static Chartboost getInstance() {
		// Unguarded accessor: it can return null before init or when the integration is disabled.
		return sChartboost;
	}

	//----------------------------------------------------------------//
	protected static native void AKUNotifyChartBoostEvent(int eventCode, String location);
	
	//----------------------------------------------------------------//
	private enum ChartBoostEvent {
		/**
		 * Ordinals are the event codes sent to native code: INTERSTITIAL_LOAD_FAILED is 0 and
		 * SHOULD_DISPLAY_INTERSTITIAL is 12. Reordering or inserting entries changes the integers
		 * the native side receives.
		 */
		INTERSTITIAL_LOAD_FAILED,
		INTERSTITIAL_DISMISSED,
		INTERSTITIAL_LOAD_SUCCESS,
		INTERSTITIAL_CLOSED,
		INTERSTITIAL_SHOWED,
		INTERSTITIAL_CLICKED,
		MORE_APPS_LOAD_FAILED,
		MORE_APPS_DISMISSED,
		MORE_APPS_LOAD_SUCCESS,
		MORE_APPS_CLOSED,
		MORE_APPS_SHOWED,
		MORE_APPS_CLICKED,
		SHOULD_DISPLAY_INTERSTITIAL
	}
	
	/**
	 * These flags are read without the lock and reflect the most recent show, close or dismiss
	 * callback, or the last onResume reset.
	 */
	public static boolean isShowMoreApps() {
		return isShowMoreApps;
	}
	
	public static boolean isShowInterstitial() {
		return isShowInterstitial;
	}
	
	//----------------------------------------------------------------//
	public static boolean onBackPressed() {

		if ( MoaiChartBoost.isDisabled ()) return false;
		
		boolean backHandled = false;

		synchronized ( MoaiChartBoost.slockChartboost ) {
			if (! isInit) return false;

			// True means the SDK consumed the back press. False, including when disabled or not
			// initialized, leaves it to the caller.
			backHandled = sChartboost.onBackPressed();
		}

		return backHandled;
	}
}
