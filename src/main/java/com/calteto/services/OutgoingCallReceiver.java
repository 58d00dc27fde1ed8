/*
 * On any broadcast it receives, pauses the shared streaming service if one is registered and
 * playing. stopLiveStreaming also sets wasPlaying, so the service's listener resumes playback on
 * the next idle call state.
 */
package com.calteto.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		PlayStreamingService streamingService = ServiceObjectContainer.getStreamingObject();
		if(streamingService!=null && streamingService.isPlaying())
		{
			streamingService.stopLiveStreaming();
		}
		
	}
}
