/*
 * Schedules, shows and cancels local notifications by keeping a record of each pending one in
 * private shared preferences and arming an AlarmManager alarm that later broadcasts back to this
 * same receiver. Each notification gets a small positive index: its options are stored as a JSON
 * object under the key made of that index's digits, and the key "config" holds a JSON array of all
 * indexes not yet fired. SheduleNotification writes both and sets the alarm, onReceive shows and
 * forgets an entry when the alarm fires or re-arms the remaining ones after boot, and the cancel
 * methods remove entries and alarms.
 */
package alrerel.arrjj.localnotificationsplugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts on two broadcast actions: boot-completed re-arms stored alarms, and the plugin's own show
 * action displays one stored notification; any other action does nothing.
 */
public class LocalNotificationManager extends BroadcastReceiver{
	
    static final String LOG_TAG = "Localnotifications";
	
	static final String PREFERENCES_NAME = "notifications_preferences";
	static final String PREFS_CONFIG_NAME = "config"; //json array with every nonfired notif indexes
	static final String OBJ_OPTS_TITLE = "title";
	static final String OBJ_OPTS_CONTENT = "content";
	static final String OBJ_OPTS_SOUND = "sound";
	static final String OBJ_OPTS_ICON = "icon";
	static final String OBJ_OPTS_FIRETIME = "fireTime";
	static final String OBJ_BADGES_NUM = "badgesNum";
	
	static final String ACTION_SHOW_NOTIFICATION = "alrerel.arrjj.localnotificationsplugin.SHOW_NOTIFICATION";
	/**
	 * Name of the int extra that carries the notification index inside the alarm intent.
	 */
	static final String INTENT_EXSTRAS = "index";
	
	/**
	 * The index doubles as the request code, so each index maps to its own pending broadcast, and
	 * FLAG_CANCEL_CURRENT replaces any earlier one built for the same index; cancelling rebuilds
	 * it the same way so the action, component and request code line up.
	 */
	private static PendingIntent GetPendingIntent(Context ctx, int currentIndex)
	{
		Intent notificationIntent = new Intent(ctx, LocalNotificationManager.class)
		.setAction(ACTION_SHOW_NOTIFICATION)
		.putExtra(INTENT_EXSTRAS, currentIndex);
		
		PendingIntent contentIntent = PendingIntent.getBroadcast(ctx, currentIndex, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		return contentIntent;
	}
	
	/**
	 * RTC_WAKEUP takes fireTime as wall-clock milliseconds and wakes the device when it is
	 * reached.
	 */
	private static void SheduleAlarmManagerIntent(Context ctx, int currentIndex, long fireTime) {
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, fireTime, GetPendingIntent(ctx, currentIndex) );
	}
	
	/**
	 * A missing key reads as "[]", giving an empty array; a stored value that is not an array
	 * makes the cast throw, which every caller catches with its catch-all handler.
	 */
	private static JSONArray GetArray(SharedPreferences sharedPref, String opt) throws JSONException {
		return (JSONArray)new JSONTokener(sharedPref.getString(opt, "[]")).nextValue();
	}
	
	/**
	 * Returns the array without element x: before KitKat it copies every other element into a new
	 * array, otherwise it removes in place and returns the same object, so callers always reassign
	 * from the result.
	 */
	private static JSONArray RemoveFromArray(JSONArray arr, int x) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			JSONArray tarr = new JSONArray();
			for (int y = 0; y < arr.length(); y++) {
				if(y != x) 
					tarr.put( arr.opt(y) );
			}

			arr = tarr;			
		}else{
			arr.remove(x);
		}
		return arr;
	}
	
	private static JSONObject GetObject(SharedPreferences sharedPref, String opt) throws JSONException {
		return (JSONObject)new JSONTokener(sharedPref.getString(opt, "{}")).nextValue();
	}
	
	/**
	 * Wipes every key in the file, the index list and all stored options alike.
	 */
	private static void ClearPrefs (SharedPreferences sharedPref) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.clear();
	    editor.apply();
	    editor.commit();
	}
	
	public static String getApplicationName(Context context) {
	    int stringId = context.getApplicationInfo().labelRes;
	    return context.getString(stringId);
	}
	
	/**
	 * Nothing is shown when content is null or empty, only a warning is logged.
	 */
	static void ShowNotification(Context ctx, int nid, int badgesNum, String title, String content,String sound, String icon){
		if(content!=null && content.length()>=1){
			
			Log.i(LOG_TAG,"Notification showed " + title + " " + content + " " + sound);
			NotificationManager m = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent,0);
			Notification.Builder builder = new Notification.Builder(ctx);
									
			//fall back to the app icon when no icon is given
			int iconRes;			
			if(icon==null || icon.length() <= 0)
				icon = "app_icon";
			iconRes = ctx.getResources().getIdentifier(icon, "drawable", ctx.getPackageName());
			
			builder
			.setContentIntent(contentIntent)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setSmallIcon(iconRes)			
			.setContentTitle((title==null||title.length()<=0)?getApplicationName(ctx):title)
			.setContentText((content == null || content.length() <= 0)?":)":content)
			.setVibrate(new long[] { 300,300,300,300 });			
			
			// A badge count of 0 leaves the number unset.
			if(badgesNum != 0)
				builder.setNumber(badgesNum);
			
			if(sound!=null && sound.length()>0) {
				builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" + sound));			
			}else
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			
			// Below Jelly Bean only getNotification is available on the builder, so the version
			// decides which one produces the notification.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				m.notify(nid, builder.getNotification());			
			else	
				m.notify(nid, builder.build());
			
		}else
			Log.w(LOG_TAG,"Content null or empty");
	}
	
    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context ctx, Intent dataIntent) {
		Log.i(LOG_TAG,"Notification onReceive");
		String action = dataIntent.getAction();		
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		
		// After a reboot alarms are gone, so each stored index is either re-armed or dropped here.
		if(Intent.ACTION_BOOT_COMPLETED.equals(action))
		{	
			long currentTime = System.currentTimeMillis();
			try {
		    	SharedPreferences.Editor editor = sharedPref.edit();
		    	
		    	JSONArray arr = GetArray(sharedPref, PREFS_CONFIG_NAME);
	            	            
	            Log.i(LOG_TAG,arr.toString() );            
	            // After each removal x is stepped back so the element that shifted into slot x is
	            // not skipped.
	            for (int x = 0; x < arr.length(); x++) {
	            	int currentIndex = arr.getInt(x);
	                String opt = "" + currentIndex;
	                
	                // An index with no stored options has nothing to show, so it is dropped from
	                // the list.
	                if(!sharedPref.contains(opt))
	                {	                	
	                	arr = RemoveFromArray(arr, x);
	                	x--;
	                	continue;
	                }
	                				
	                JSONObject objOpts = GetObject(sharedPref,opt);	    	
	    	
	    			long fireTime = objOpts.optLong(OBJ_OPTS_FIRETIME);	    				    			
	    			    			
	            	//fired while device was off
	            	if(fireTime < currentTime)
	            	{	            					
	    				// Storing null under a key removes that key, so the stored options of a
	    				// notification whose time passed while the device was off are discarded
	    				// without showing it.
	    				editor.putString(opt,null);
	    				editor.apply();
	    				
	    				arr = RemoveFromArray(arr,x);
	    				x--;
	    				continue;	            	
	            	}
	        		
	            	SheduleAlarmManagerIntent(ctx, currentIndex, fireTime);
	            }
                
                Log.i(LOG_TAG,arr.toString() );
	            // The cleaned list is written back only after the loop, so a later removal never
	            // reads a half-updated list.
	            editor.putString(PREFS_CONFIG_NAME, arr.toString());
	            editor.apply();	    
	            editor.commit();
	            
	            
	    	} catch (Exception e) {
	    		Log.w(LOG_TAG,"EXCEPTION");
	    		// Any failure, such as a malformed stored value, wipes every stored record.
	    		ClearPrefs(sharedPref);
	    		e.printStackTrace();
	    	}
		}//ACTION_BOOT_COMPLETED
	
		if(ACTION_SHOW_NOTIFICATION.equals(action))
	    {
			try {
				Log.i(LOG_TAG,"Notification fired");
		    	SharedPreferences.Editor editor = sharedPref.edit();
									
				// The index comes from the extra set in GetPendingIntent; a missing extra reads as
				// 0.
				int currentIndex = dataIntent.getExtras().getInt(INTENT_EXSTRAS);
				String opt = ""+currentIndex;
		    	
				JSONArray arr = GetArray(sharedPref,PREFS_CONFIG_NAME);
							
	            // Only the first matching entry is removed, since indexes in the list are kept
	            // unique by SheduleNotification.
	            for (int x = 0; x < arr.length(); x++) {
	            	if(arr.getInt(x) == currentIndex)
	            	{
	                	arr = RemoveFromArray(arr, x);
	            		break;
	            	}
	            }
	            
				//notification options are stored
				if(sharedPref.contains(opt))
				{
					JSONObject objOpts = GetObject(sharedPref,opt);
	
	            	// optInt and optString give 0 and "" for missing keys, so an entry saved
	            	// without sound or icon gets the default sound and "app_icon" in
	            	// ShowNotification.
	            	int badgesNum = objOpts.optInt(OBJ_BADGES_NUM);
	    	
					// The notification id is always 1, so a newly shown notification replaces the
					// one still on screen.
					ShowNotification(ctx,1,badgesNum,objOpts.optString(OBJ_OPTS_TITLE),objOpts.optString(OBJ_OPTS_CONTENT),objOpts.optString(OBJ_OPTS_SOUND),objOpts.optString(OBJ_OPTS_ICON));
				}
				
				// The options key is removed even when it was absent, which leaves preferences
				// unchanged in that case.
				editor.putString(opt,null);							
				
	            Log.i(LOG_TAG,arr.toString() );
            	editor.putString(PREFS_CONFIG_NAME, arr.toString());
				editor.apply();	    
				editor.commit();
	    	} catch (Exception e) {
	    		Log.w(LOG_TAG,"EXCEPTION");
	    		ClearPrefs(sharedPref);
	    		e.printStackTrace();
	    	}
	    }
			
    }

	/**
	 * Rebuilds and cancels the alarm for every listed index, then clears all stored records; the
	 * Unity activity supplies the context.
	 */
	public static void CancelAllNotifications()
	{
		Log.i(LOG_TAG, "Notifications cleared");
		
		Context ctx = UnityPlayer.currentActivity;
		
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		
		try {
			JSONArray arr = GetArray(sharedPref,PREFS_CONFIG_NAME);           
			AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
            for (int x = 0; x < arr.length(); x++) {
            	am.cancel( GetPendingIntent(ctx,arr.getInt(x)) );
            }
            
            // Clearing happens after the alarms are cancelled, since the list is needed to find
            // them.
            ClearPrefs(sharedPref);
		} catch (Exception e) {
			ClearPrefs(sharedPref);
			e.printStackTrace();
		} 
	}
	
	/**
	 * Drops the index from the list, removes its options and cancels its alarm; the alarm is
	 * cancelled even if reading or writing preferences failed.
	 */
	public static void CancelNotification(int currentIndex)
	{	
		Log.i(LOG_TAG, "Notification canceled");

		Context ctx = UnityPlayer.currentActivity;
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		
		try {
			JSONArray arr = GetArray(sharedPref,PREFS_CONFIG_NAME);           
	        for (int x = 0; x < arr.length(); x++) {
            	if(arr.getInt(x) == currentIndex)
            	{
                	arr = RemoveFromArray(arr, x);
            		break;
            	}
            }
	        
	        Log.i(LOG_TAG,arr.toString() );
	        SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putString(""+currentIndex, null);
	        editor.putString(PREFS_CONFIG_NAME,arr.toString());
	        editor.apply();
	        editor.commit();
	        
			
		} catch (Exception e) {
			ClearPrefs(sharedPref);
			e.printStackTrace();
		} 
				
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel( GetPendingIntent(ctx, currentIndex) );
	}
	
	/**
	 * Returns the new index, or -1 when anything in the try block throws, after wiping stored
	 * records.
	 */
	public static int SheduleNotification(String title,String content,int timeoutSeconds,String sound, String icon, int badgesNum)
	{
		Log.i(LOG_TAG, "Notification sheduled " + title + ", " + content + ", " + timeoutSeconds + ", " + sound + ", " + icon + ".");
		
		Context ctx = UnityPlayer.currentActivity;
		
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		int current_index;
		
		long currentTimeMillis = System.currentTimeMillis();
		
		long fireTimeMillis = 0;
		
		try {
			// The 1000L literal makes the multiplication long, so large timeouts do not overflow
			// int; 90 seconds gives a fire time 90000 ms from now.
			fireTimeMillis = currentTimeMillis + (timeoutSeconds*1000L);
						
	    	JSONArray arr = GetArray(sharedPref,PREFS_CONFIG_NAME);
            
            //find the lowest index not yet in use
            current_index = 1;
            // On a match the index is bumped and the scan restarts from the start, because x
            // becomes 0 after the loop increment; for [1,2,4] it tries 1, then 2, then settles on
            // 3.
            for (int x = 0; x < arr.length(); x++) {
            	if(arr.getInt(x) == current_index)
            	{
                	current_index++;
            		x = -1;
            		continue;
            	}
            }
            // The new index is appended, so list order follows scheduling order, not index value.
            arr.put(current_index);
	                    	            
            Log.i(LOG_TAG,arr.toString() );
            JSONObject objOpts = new JSONObject();
           	objOpts.put(OBJ_OPTS_TITLE, title);
           	objOpts.put(OBJ_OPTS_CONTENT, content);
           	objOpts.put(OBJ_OPTS_FIRETIME, fireTimeMillis);
           	objOpts.put(OBJ_BADGES_NUM, badgesNum);
                           	
           	if(sound!=null)
           		objOpts.put(OBJ_OPTS_SOUND,sound);
           	
           	if(icon!=null)
           		objOpts.put(OBJ_OPTS_ICON,icon);
           
            SharedPreferences.Editor editor = sharedPref.edit();
            // Options and the updated list go into one editor so both are saved together before
            // the alarm is armed.
            editor.putString(""+current_index, objOpts.toString());
            editor.putString(PREFS_CONFIG_NAME,arr.toString());
            editor.apply();	    
            editor.commit();
            
            SheduleAlarmManagerIntent(ctx,current_index,fireTimeMillis);
            
            Log.i(LOG_TAG,"Notification sheduled index:"+current_index);
            
            return current_index;
		} catch (Exception e) {		    
			ClearPrefs(sharedPref);
			e.printStackTrace();
			return -1;
		}
	}
	
}
