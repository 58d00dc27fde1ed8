/*
 * Static holder that lets the activity and the call receiver share one streaming service, the
 * connection bound to it, and a playing flag. LiveStreamingActivity sets and clears these values.
 * Later activity instances read them to reuse the service and to pick the button icon.
 */
package com.calteto.services;

import com.calteto.ui.LiveStreamingActivity;

public class ServiceObjectContainer {

	/**
	 * Null until the connection callback stores the service; reset to null on disconnect and on
	 * exit.
	 */
	private static PlayStreamingService streamingService = null;
	/**
	 * Kept so the exit button can unbind the same connection that initiateLiveStreaming bound.
	 */
	private static LiveStreamingActivity.PlayStreamingServiceConnection connection = null;
	private static boolean isStreamingPlaying;

	public static void putStreamingObject(
			PlayStreamingService streamingServiceInput) {
		streamingService = streamingServiceInput;
	}

	public static PlayStreamingService getStreamingObject() {
		return streamingService;
	}

	public static void putStreamingServiceConnection(
			LiveStreamingActivity.PlayStreamingServiceConnection connectionInput) {
		connection = connectionInput;
	}

	public static LiveStreamingActivity.PlayStreamingServiceConnection getStreamingServiceConnection() {
		return connection;
	}

	/**
	 * Returns true if live streaming is playing false otherwise;
	 */
	public static boolean isPlaying() {
		return isStreamingPlaying;
	}

	/**
	 * Provide true if live streaming is playing false otherwise;
	 */
	public static void setPlaying(boolean isPlaying) {
		isStreamingPlaying = isPlaying;
	}

	public static void setPaused(boolean isPaused) {

	}
}
