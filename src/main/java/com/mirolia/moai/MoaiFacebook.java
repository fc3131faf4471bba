/*
 * Connects the Facebook Android SDK to native engine code through JNI callbacks. Login builds and
 * opens an SDK session with the app id stored by init and a FacebookStatusCallback. That callback
 * then asks for the remaining read permissions and then the publish permissions, and reports
 * login, logout, cancellation or errors to native code. Graph calls either block and return a
 * string, or run on the UI thread and report through a listener tagged with a caller identifier.
 * Dialogs are built on the UI thread, and their results come back as a URI-style string. Every
 * native notification made in this class holds Moai.sAkuLock.
 */
package com.mirolia.moai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.naef.jnlua.LuaState;
import com.rubycell.extend.RCMoaiRuntime;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoaiFacebook {
	
    //================================================================//
    // MoaiFacebook SessionPhase
    //================================================================//
	static public enum SessionPhase {
		/**
		 * Native code receives these values as ordinals: LOGIN is 0, LOGIN_FAILED 1,
		 * LOGIN_CANCELLED 2 and LOGOUT 3. Reordering or inserting constants changes the numbers
		 * the native side sees.
		 */
		SESSION_PHASE_LOGIN,
		SESSION_PHASE_LOGIN_FAILED,
		SESSION_PHASE_LOGIN_CANCELLED,
		SESSION_PHASE_LOGOUT,
	}
	
    //================================================================//
    // MoaiFacebook native interface
    //================================================================//
	
    static protected native void AKUNotifyFacebookDialogComplete ( int result );
    static protected native void AKUNotifyFacebookLoginComplete ( int result );
	/**
	 * isError separates failures from results. errorCode is -1 for graph request events, 1 for a
	 * successful dialog and 0 for a failed dialog. identify is the caller's tag, or null for
	 * dialogs.
	 */
	static protected native void AKUNotifyFacebookRequestEvent ( String response, boolean isError, int errorCode, String identify );
    static protected native void AKUNotifyFacebookRequestGraphApiComplete ( String response, String url, boolean isError );
    /**
     * phase is a SessionPhase ordinal, and expiration is in seconds; the caller divides
     * milliseconds by 1000 before passing it.
     */
    static protected native void AKUNotifyFacebookSessionEvent ( int phase, String token, long expiration );
    static protected native void AKUNotifyFacebookSessionEventError ( String message );
    
    //================================================================//
    // MoaiFacebook constants
    //================================================================//
    private static final int FACEBOOK_LOGIN_REQUEST_CODE = 50005;
    
    //================================================================//
    // MoaiFacebook static members
    //================================================================//
    private static Session.StatusCallback   sStatusCallback         = null;
    /**
     * sStatusCallback is replaced each time login opens a new session.
     */
    private static UiLifecycleHelper        sUiHelper               = null;
    /**
     * Set by init and read only when a new Session is built, so init has to run before login for
     * the session to carry this id.
     */
    private static String                   sAppId                  = null;
    private static Session                  sSession                = null;
    
	//================================================================//
	// MoaiFacebook interface
	//================================================================//
	
	//----------------------------------------------------------------//
    public static void onActivityResult ( int requestCode, int resultCode, Intent data ) {
    	
		// The SDK session needs the activity result to finish login or permission flows started
		// with FACEBOOK_LOGIN_REQUEST_CODE. requestCode is not filtered here; the session decides
		// whether the result is its own.
		Activity activity = RCMoaiRuntime.getMoaiActivity();
    	Session session = Session.getActiveSession(); 
    	
    	if (session != null && activity != null) {
    	   session.onActivityResult(activity, requestCode, resultCode, data);	
    	}
    }
    
    //----------------------------------------------------------------//
    
    public static void onLuaBinding ( LuaState state ) {
    }
    
	//----------------------------------------------------------------//
    public static void init ( String appId ) {
        sAppId = appId;
    }
    
	//----------------------------------------------------------------//
    public static void onSessionStateChange ( Session session, SessionState state, Exception exception ) {
    	
    	if ( state == SessionState.OPENED ) {
    		// do nothing
    	}
    	else if ( state == SessionState.OPENED_TOKEN_UPDATED ) {
    	}
    }
    
    //----------------------------------------------------------------//
    public static void login ( final String[] permissions ) {
    	// All session work is posted to the UI thread. With no activity the call does nothing and
    	// reports nothing.
    	final Activity activity = RCMoaiRuntime.getMoaiActivity();
    	
    	if (activity != null) {
			activity.runOnUiThread ( new Runnable() {
				public void run () {
					// A missing or closed active session leads to a fresh open. Otherwise only the
					// permissions not yet granted are requested on the open session.
					if (Session.getActiveSession() == null || Session.getActiveSession().isClosed()) {
						final Activity activity = RCMoaiRuntime.getMoaiActivity();
						
						if (activity != null) {
							final Session session = new Session.Builder(activity).setApplicationId(sAppId).build();
					    	Session.setActiveSession(session);
							
							Session.OpenRequest openRequest = new Session.OpenRequest(activity);
							openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
							openRequest.setRequestCode(FACEBOOK_LOGIN_REQUEST_CODE);
							sStatusCallback = new FacebookStatusCallback(permissions);
							session.addCallback(sStatusCallback);
					    	// The session is opened for read with no permissions. The requested
					    	// permissions are asked for afterwards by the status callback once the
					    	// session reaches OPENED.
					    	session.openForRead(openRequest);
						}
					}
					else {
						//merge permission that we already have
						final Session session = Session.getActiveSession();
						// Entries of the caller's own array are set to null in place when already
						// granted. For example, with "email" granted, a request for email plus one
						// publish permission keeps only the publish one.
						List<String> listPermissions = session.getPermissions();
						for (int i = 0; i < permissions.length; i++) {
							if (listPermissions.contains(permissions[i]) == true)
								permissions[i] = null;
						}
						// The callback is invoked directly with the current state instead of
						// waiting for an SDK event, so it requests what is left or reports LOGIN
						// at once. It is not added to the session; it stays reachable through the
						// permission request it sets itself on.
						new FacebookStatusCallback(permissions).call(session, session.getState(), null);
					}
				}
			});
    	}        	
    }

	//----------------------------------------------------------------//
    public static void logout () {
        
        Session session = Session.getActiveSession();
        
        if ( session != null ) {
	        // This moves the session to a closed state. The status callback registered by login
	        // sees CLOSED and reports SESSION_PHASE_LOGOUT.
	        session.closeAndClearTokenInformation();
        }
    }
    
    //----------------------------------------------------------------//
    public static boolean isSessionValid () {

    	Session session = Session.getActiveSession();
        // Any session that is not closed counts as valid, including one created but not yet
        // opened.
        return session != null && !session.isClosed();
    }
    
	//----------------------------------------------------------------//
    public static String getToken () {
        // Null when there is no active session.
        String result = null;
        Session session = Session.getActiveSession();
        if ( session != null ) {
        	result = session.getAccessToken();
        }
        return result;
    }
    
	//----------------------------------------------------------------//
    public static void extendToken (  ) {
    }
    
	//----------------------------------------------------------------//
    public static void setToken ( String token ) {
    }
    
    //----------------------------------------------------------------//
	public static String request(String graphPath, String httpMethod, HashMap params  ) {
        
		// executeAndWait blocks the calling thread until the response or an exception arrives.
		String result = null;
        
        Bundle parameters = createBundleFromHashMap(params);
        if (params != null) {
        	if ( params.containsKey("source") ) {
        		Bitmap bitmap = BitmapFactory.decodeFile((String) params.get("source"));
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        		// The image at the "source" path is re-encoded as JPEG at quality 100 and sent as
        		// bytes under "picture". A path that decodes to no image sends no picture.
        		if (bitmap != null) {
        			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        			parameters.putByteArray( "picture", baos.toByteArray() );
        		}
        	}
        }
        
        // httpMethod has to match an HttpMethod constant name exactly, such as "GET", "POST" or
        // "DELETE".
        Request request = new Request( Session.getActiveSession(), graphPath, parameters, HttpMethod.valueOf(httpMethod) );
        
		try {
			Response response = request.executeAndWait();
			if (response != null) {
				if (response.getGraphObject() != null) {
					if (response.getGraphObject().getInnerJSONObject() != null) {
						if (response.getGraphObject().getInnerJSONObject().toString() != null)
							result = response.getGraphObject().getInnerJSONObject().toString();
					}
				}
				// When the response carries both a graph object and an error, the error message
				// replaces the JSON.
				if (response.getError() != null)
					result = response.getError().getErrorMessage();
			}
		} catch (FacebookException e) {	
			result = e.getMessage();
		} catch (IllegalArgumentException e) {
			result = e.getMessage();
		}
		// Returns the response JSON, an error or exception message, or null when neither came back.
		// The caller cannot tell a message from JSON by type.
		return result;
	}
	
	//----------------------------------------------------------------//
	
	private static class FacebookRequestCallbackListener implements Request.Callback {
		
		/**
		 * The caller's tag, passed back unchanged with every event so native code can match each
		 * reply to its request.
		 */
		private String mIdentify;
		
		public FacebookRequestCallbackListener(String identify) {
			mIdentify = identify;
		}
		
		public void onCompleted(Response response) {
			// Exactly one event is sent per completed request: the error message, the JSON text,
			// or null.
			FacebookRequestError error = response.getError();
			
			if (error != null) {		
				synchronized ( Moai.sAkuLock ) {
					AKUNotifyFacebookRequestEvent(error.getErrorMessage(), true, -1, mIdentify);
				}
			} else if (	 response.getGraphObject() != null 					&&
						 response.getGraphObject().getInnerJSONObject() != null &&
						 response.getGraphObject().getInnerJSONObject().toString() != null ) {

				synchronized ( Moai.sAkuLock ) {
					AKUNotifyFacebookRequestEvent(response.getGraphObject().getInnerJSONObject().toString(), false, -1, mIdentify);
				}
			} else {
				// No single graph object came back: the request still completes, with no response.
				synchronized ( Moai.sAkuLock ) {
					AKUNotifyFacebookRequestEvent(null, false, -1, mIdentify);
				}
			}			 
		}
	}
	
	/**
	 * Builds the same parameters as request, including the "source" image conversion. The Request
	 * is executed on the UI thread, and its outcome arrives later through
	 * FacebookRequestCallbackListener rather than as a return value. With no activity the call
	 * returns silently and no event is sent.
	 */
	public static void requestAsync (final String graphPath, final String httpMethod, final String identify, HashMap params) {
		final Activity activity = RCMoaiRuntime.getMoaiActivity();
		if (activity == null)
			return;
		
		Bundle parameters = createBundleFromHashMap(params);
        if (params != null) {
        	if ( params.containsKey("source") ) {
        		Bitmap bitmap = BitmapFactory.decodeFile((String) params.get("source"));
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        		if (bitmap != null) {
        			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        			parameters.putByteArray( "picture", baos.toByteArray() );
        		}
        	}
        }
		
		final Request request = new Request(Session.getActiveSession(), graphPath, parameters, HttpMethod.valueOf(httpMethod), new FacebookRequestCallbackListener(identify));
		
		activity.runOnUiThread ( new Runnable() {
			
			public void run () {
				try {
					request.executeAsync();
				} catch (IllegalArgumentException e) {
					// An IllegalArgumentException is only logged here, so native code receives no
					// event for this identify.
					MoaiLog.i("requestAsync IllegalArgumentException " + e.getMessage());
				}
			}
		});
	}
	
	//----------------------------------------------------------------//
	public static void sendRequest (final String message ) {
		
		// Shows the SDK requests dialog, with the message as an optional parameter. The outcome
		// goes to native code through FacebookWebDialogOnCompleteListener.
		final Activity activity = RCMoaiRuntime.getMoaiActivity();
	    if ( activity != null ) {
			activity.runOnUiThread( new Runnable() {
				public void run () {
					Session session = Session.getActiveSession();
					Bundle parameters = new Bundle();
					if( message != null ) 
						parameters.putString("message", message);

					// Create the request
					WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(activity, session, parameters);

					WebDialog requestDialog = requestsDialogBuilder.build();

					requestDialog.setOnCompleteListener(new FacebookWebDialogOnCompleteListener());

					requestDialog.show();
				}
			});
	    }
	}
	
	/**
	 * The activity is read again inside the Runnable because it can be gone by the time the UI
	 * thread runs it. Empty title and to strings are skipped, while message and data are set even
	 * when empty.
	 */
	public static void sendAppRequest (final String title, final String to, final String message, final String data) {
		final Activity activity = RCMoaiRuntime.getMoaiActivity();
		if (activity == null)
			return;
		
		
		activity.runOnUiThread( new Runnable() {
			public void run () {
			
				Activity act = RCMoaiRuntime.getMoaiActivity();
				if ( act != null ) {
					Session session = Session.getActiveSession();
					final Bundle parameters = new Bundle();
					WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(act, session, parameters);		
					if (title != null && (title.length() > 0))
						requestsDialogBuilder.setTitle(title);
					if (to != null && (to.length() > 0))
						requestsDialogBuilder.setTo(to);
					if (message != null)
						requestsDialogBuilder.setMessage(message);
					if (data != null)
						requestsDialogBuilder.setData(data);
					WebDialog requestDialog = requestsDialogBuilder.build();
			
					requestDialog.setOnCompleteListener(new FacebookWebDialogOnCompleteListener());
			        requestDialog.show();
			    }
			}
		});
	}
	
    /**
     * Builds the request from only the session and path, without parameters or an explicit method.
     * Its result follows the same rules as request: JSON text, an error or exception message, or
     * null.
     */
    public static String graphRequest(String graphPath) {
		String result = null;
		Request request = new Request( Session.getActiveSession(), graphPath );

		try {
			Response response = request.executeAndWait();
			if (response != null) {
				if (response.getGraphObject() != null) {
					if (response.getGraphObject().getInnerJSONObject() != null) {
						if (response.getGraphObject().getInnerJSONObject().toString() != null)
							result = response.getGraphObject().getInnerJSONObject().toString();
					}
				}
				if (response.getError() != null)
					result = response.getError().getErrorMessage();
			}
		}
		catch (FacebookException e) {
			result = e.getMessage();
		}
		catch (IllegalArgumentException e) {
			result = e.getMessage();
		}
		
		return result;
	}
    
	//----------------------------------------------------------------//
	public static void postToFeed (final String link, final String picture, final String name, final String caption, final String description, final String message) {
		final Activity activity = RCMoaiRuntime.getMoaiActivity();
		if (activity == null)
			return;
		
		
		activity.runOnUiThread( new Runnable() {
			public void run () {
			
				Activity act = RCMoaiRuntime.getMoaiActivity();
				if ( act != null ) {
					Session session = Session.getActiveSession();
					final Bundle parameters = new Bundle();
					if( message != null ) 
						parameters.putString("message", message);
					WebDialog.FeedDialogBuilder feedDialogBuilder = new WebDialog.FeedDialogBuilder(act, session, parameters);
					if (link != null)
						feedDialogBuilder.setLink(link);
					if (picture != null)
						feedDialogBuilder.setPicture(picture);
					if (name != null)
						feedDialogBuilder.setName(name);
					if (caption != null)
						feedDialogBuilder.setCaption(caption);
					if (description != null)
						feedDialogBuilder.setDescription(description);
					WebDialog feedDialog = feedDialogBuilder.build();
			
					feedDialog.setOnCompleteListener(new FacebookWebDialogOnCompleteListener());
					feedDialog.show();
			    }
			}
		});
	}
	
	/**
	 * Reuses the active session unless it is missing or its state is closed. In those cases it
	 * builds a new one with sAppId and makes it active. Returns null when there is no activity.
	 */
	private Session createSession () {
		
		Session session = null;
		Activity activity = RCMoaiRuntime.getMoaiActivity();
		
		if ( activity != null ) {
			session = Session.getActiveSession();
			if (session == null || session.getState().isClosed()) {
				session = new Session.Builder(activity).setApplicationId(sAppId).build();
				Session.setActiveSession(session);
			}
		}
		
		return session;
	}
	
    //----------------------------------------------------------------//
	public static void onCreate ( Activity activity ) {
		
		
    }
	
	public static void onStart () {
		
		Session.getActiveSession();
		
	}
	
	// event handler
	public static void onStop () {
		
		Session.getActiveSession();
		
	}
	
	public static void publishInstall ( String applicationId ) {
	    
		Activity activity = RCMoaiRuntime.getMoaiActivity();
		if ( activity != null ) {
	    
			// The applicationId argument is used here, not the sAppId stored by init.
			Settings.publishInstallAsync( activity, applicationId );
		}
	}
	
	//----------------------------------------------------------------//
	public static void showDialog ( final String action, final HashMap dialogParameters ) {
		
		Activity activity = RCMoaiRuntime.getMoaiActivity();
		if ( activity == null ) return;
		
		activity.runOnUiThread( new Runnable() {
			public void run () {
			
				Activity act = RCMoaiRuntime.getMoaiActivity();
				if ( act != null ) {
				
					Session session = Session.getActiveSession();
			
					WebDialog dialog = null;
			
					if ( "feed".equals ( action ) ) {
			
						// Every entry goes into the bundle, and the known keys are also applied
						// through the builder setters.
						WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder ( act, session, createBundleFromHashMap( dialogParameters ));
			
						String caption = ( String ) dialogParameters.get( "caption" );
						if ( caption != null ) {
							builder.setCaption ( caption );
						}
			
						String description = ( String ) dialogParameters.get( "description" );
						if ( description != null ) {
							builder.setDescription ( description );
						}
			
						String from = ( String ) dialogParameters.get( "from" );
						if ( from != null ) {
							builder.setFrom ( from );
						}
			
						String link = ( String ) dialogParameters.get( "link" );
						if ( link != null ) {
							builder.setLink ( link );
						}
			
						String name = ( String ) dialogParameters.get( "name" );
						if ( name != null ) {
							builder.setName ( name );
						}
			
						String picture = ( String ) dialogParameters.get( "picture" );
						if ( picture != null ) {
							builder.setPicture ( picture );
						}
			
						String source = ( String ) dialogParameters.get( "source" );
						if ( source != null ) {
							builder.setSource ( source );
						}
			
						String to = ( String ) dialogParameters.get( "to" );
						if ( to != null ) {
							builder.setTo ( to );
						}
			
						dialog = builder.build();
					}
					else if ( "requests".equals ( action ) || "apprequests".equals ( action ) ) {
						WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder ( act, session, createBundleFromHashMap ( dialogParameters ));
			
						String data = ( String )dialogParameters.get ( "data" );
						if ( data != null ){
							builder.setData ( data );
						}
			
						String message = ( String ) dialogParameters.get( "message" );
						if ( message != null ) {
							builder.setMessage ( message );
						}
			
						String title = ( String ) dialogParameters.get( "title" );
						if ( title != null ) {
							builder.setTitle ( title );
						}
			
						String to = ( String ) dialogParameters.get( "to" );
						if ( to != null ) {
							builder.setTo ( to );
						}
			
						dialog = builder.build();
					}
					else {
				
						// For other actions only the converted bundle is sent; no keys are read
						// out individually.
						WebDialog.Builder builder = new WebDialog.Builder ( act, session, action, createBundleFromHashMap ( dialogParameters ));
						dialog = builder.build ();
					}
			
					if ( dialog != null ) {
						dialog.setOnCompleteListener ( new FacebookWebDialogOnCompleteListener () );
						dialog.show();
					}
				}
			}
		});
	}
	
	//----------------------------------------------------------------//
	protected static Bundle createBundleFromHashMap ( HashMap dialogParameters ) {
		
		// A null map gives an empty Bundle. Keys must be Strings.
		Bundle bundle = new Bundle ();
		
		if ( dialogParameters != null ) {
			// no way to do a simple "putAll" from a hashmap to a bundle.
			Set entrySet = dialogParameters.entrySet ();
			if ( entrySet != null ) {
				Iterator it = entrySet.iterator ();
				while ( it.hasNext () ) {
					Map.Entry pairs = ( Map.Entry )it.next ();
					String key = ( String )pairs.getKey ();
					Object value = pairs.getValue ();
					// Byte arrays, String arrays and Bitmaps keep their types. Any other non-null
					// value is stored as its toString(), so an Integer 5 becomes "5". Null values
					// are dropped.
					if( value instanceof byte[] ) {
						bundle.putByteArray ( key, ( byte[] )value );
					}
					else if( value instanceof String[] ) {
						bundle.putStringArray ( key, ( String[] )value );
					}
					else if( value instanceof Bitmap ) {
						bundle.putParcelable ( key, ( Bitmap )value );
					}
					else {
						if( null != value ){
							bundle.putString ( key, value.toString());
						}
					}
				}
			}
		}
		return bundle;
	}
	
	
	//================================================================//
	// Session.StatusCallback
	//================================================================//
	private static class FacebookStatusCallback implements Session.StatusCallback {
	       
		/**
		 * Shared with whoever built this callback; in login it is the caller's array. Entries are
		 * set to null once they are requested, not once they are granted. So each entry is asked
		 * for at most once, and later calls see only what is left.
		 */
		private String[] mPermissions;
		
		public FacebookStatusCallback ( String[] permissions ) {
        
			mPermissions = permissions;
		}
		
	    @Override
	    public void call ( Session session, SessionState state, Exception exception ) {
	        // Permissions are requested in stages, and each stage re-enters this method through
	        // setCallback(this). For example, with one read and one publish permission: the first
	        // OPENED call requests the read one. The next OPENED or OPENED_TOKEN_UPDATED call
	        // finds no read entries and requests the publish one. A call with nothing left reports
	        // LOGIN.
	        if ( state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED ) {
	        	boolean needReadPermission = false;
	        	LinkedList<String> permissions = new LinkedList<String>();
	        	// With a null array this branch sends nothing, not even LOGIN.
	        	if (mPermissions != null) {
		        	for (int i = 0; i < mPermissions.length; i++) {
			        	if (mPermissions[i] != null) {
			        		if (Session.isPublishPermission(mPermissions[i]) == false) {
			        			needReadPermission = true;
			        			permissions.add(mPermissions[i]);
			        			mPermissions[i] = null;
			        		}
			        	}
		        	}
	        	
		        	// publish permissions are only requested once all read permissions are granted
		        	if (permissions.isEmpty()) {
			        	for (int i = 0; i < mPermissions.length; i++) {
			        		if (mPermissions[i] != null) {
				        		if (Session.isPublishPermission(mPermissions[i]) == true ) {
				        			permissions.add(mPermissions[i]);
				        			mPermissions[i] = null;
				        		}
			        		}
			        	}
		        	}
		        	
	        		MoaiActivity activity = RCMoaiRuntime.getMoaiActivity();
	        		// Without an activity, nothing is requested or reported, and the entries
	        		// nulled above are not asked for again.
	        		if (activity != null) {
	        			if (permissions.isEmpty() == false) {
				        	Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permissions);
				        	newPermissionsRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				        	newPermissionsRequest.setCallback(this);
				        	newPermissionsRequest.setRequestCode(FACEBOOK_LOGIN_REQUEST_CODE);
				        	
				        	// needReadPermission is true only when this call collected read
				        	// entries, so the whole batch goes out as either read or publish.
				        	if (needReadPermission == true)
				        		session.requestNewReadPermissions(newPermissionsRequest);
				        	else
				        		session.requestNewPublishPermissions(newPermissionsRequest);
	        			}
	        			else {
	        				synchronized ( Moai.sAkuLock ) {
								// getTime() is in milliseconds and is divided by 1000 into
								// seconds; for example, 1500000000123 ms becomes 1500000000.
								AKUNotifyFacebookSessionEvent( SessionPhase.SESSION_PHASE_LOGIN.ordinal (), session.getAccessToken(), session.getExpirationDate().getTime () / 1000l );
							}
	        			}
	        		}
	        	}
	        }
	        else if ( state == SessionState.CLOSED ) {
	            synchronized ( Moai.sAkuLock) {
					AKUNotifyFacebookSessionEvent (SessionPhase.SESSION_PHASE_LOGOUT.ordinal(), null, 0 );
	            }
	        }
	        else if (state == SessionState.CLOSED_LOGIN_FAILED  && exception != null && exception.getClass().equals(FacebookOperationCanceledException.class)) {
			    synchronized ( Moai.sAkuLock) {
	                AKUNotifyFacebookSessionEvent (SessionPhase.SESSION_PHASE_LOGIN_CANCELLED.ordinal(), null, 0 );
			    }
	        }
	        else if ( exception != null ) {
			    synchronized ( Moai.sAkuLock) {
	               AKUNotifyFacebookSessionEventError ( exception.getLocalizedMessage ());
			    }
	        }
	    }
	}
	
	//================================================================//
	// FacebookWebDialogOnCompleteListener
	//================================================================//
	
	private static class FacebookWebDialogOnCompleteListener implements WebDialog.OnCompleteListener {
		
		public void onComplete ( Bundle values, FacebookException error ) {
			if ( error == null ) {
				// When the request completes successfully the error will be null.
				final String facebookDomain = "fbconnect";
				final String successUrl = "success";
				
				// construct a uri string in a similar format to an opened url
				// with the non-null returned values.
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.authority ( successUrl );
				uriBuilder.scheme ( facebookDomain );

				Set keys = values.keySet ();
				Iterator it = keys.iterator();
				while ( it.hasNext () ) {
					String key = (String)it.next ();
					// Bundle.getString gives null for values that are not Strings. Such keys, and
					// real nulls, are appended with an empty value, so every key appears in the
					// query.
					String value = values.getString ( key );
					if ( value == null ) {
						value = "";
					}
					uriBuilder.appendQueryParameter ( key, value );
				}
				
				synchronized ( Moai.sAkuLock ) {
					AKUNotifyFacebookRequestEvent ( uriBuilder.build ().toString (), false, 1, null );
				}
			}
			else {
				// An error occurred or the user cancelled the dialog.
				synchronized ( Moai.sAkuLock ) {
					AKUNotifyFacebookRequestEvent ( error.getLocalizedMessage (), true, 0, null );
				}
			}
		}
	}
}
