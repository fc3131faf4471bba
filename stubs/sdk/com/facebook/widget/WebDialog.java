package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's web dialog. Like any dialog it is made on the UI thread, but no
 * page is shown: show answers the listener at once, with the dialog's parameters when the session is
 * open and with an error when it is not.
 */
public class WebDialog extends Dialog
{
	public interface OnCompleteListener {
		void onComplete ( Bundle values, FacebookException error );
	}

	//================================================================//
	// WebDialog.Builder
	//================================================================//
	public static class Builder {

		private final Context		mContext;
		private final Session		mSession;
		private final String		mAction;
		protected final Bundle		mParameters;

		public Builder ( Context context, Session session, String action, Bundle parameters ) {
			mContext = context;
			mSession = session;
			mAction = action;
			mParameters = parameters;
		}

		public WebDialog build () {
			return new WebDialog ( mContext, mSession, mAction, mParameters );
		}
	}

	public static class FeedDialogBuilder extends Builder {

		public FeedDialogBuilder ( Context context, Session session, Bundle parameters ) {
			super ( context, session, "feed", parameters );
		}

		/**
		 * These setters return nothing here, where the real builders return the builder for
		 * chaining.
		 */
		public void setLink ( String link ) { mParameters.putString ( "link", link ); }
		public void setPicture ( String picture ) { mParameters.putString ( "picture", picture ); }
		public void setName ( String name ) { mParameters.putString ( "name", name ); }
		public void setCaption ( String caption ) { mParameters.putString ( "caption", caption ); }
		public void setDescription ( String description ) { mParameters.putString ( "description", description ); }
		public void setFrom ( String from ) { mParameters.putString ( "from", from ); }
		public void setSource ( String source ) { mParameters.putString ( "source", source ); }
		public void setTo ( String to ) { mParameters.putString ( "to", to ); }
	}

	public static class RequestsDialogBuilder extends Builder {

		public RequestsDialogBuilder ( Context context, Session session, Bundle parameters ) {
			super ( context, session, "apprequests", parameters );
		}

		public void setTitle ( String title ) { mParameters.putString ( "title", title ); }
		public void setMessage ( String message ) { mParameters.putString ( "message", message ); }
		public void setData ( String data ) { mParameters.putString ( "data", data ); }
		public void setTo ( String to ) { mParameters.putString ( "to", to ); }
	}

	private final Session				mSession;
	private final String				mAction;
	private final Bundle				mParameters;
	private OnCompleteListener			mListener = null;

	//----------------------------------------------------------------//
	private WebDialog ( Context context, Session session, String action, Bundle parameters ) {
		super ( context );
		mSession = session;
		mAction = action;
		mParameters = parameters;
	}

	//----------------------------------------------------------------//
	public void setOnCompleteListener ( OnCompleteListener listener ) {
		mListener = listener;
	}

	//----------------------------------------------------------------//
	@Override
	public void show () {
		if ( mSession != null && mSession.getState ().isOpened ()) {
			// No page loads; the listener gets the dialog's own parameters at once, where the real
			// dialog reports what the page returned, such as a post id.
			mListener.onComplete ( mParameters, null );
		}
		else {
			mListener.onComplete ( null, new FacebookException ( "An open session is needed for the " + mAction + " dialog" ));
		}
	}
}
