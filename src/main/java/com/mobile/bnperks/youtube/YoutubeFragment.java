/*
 * A dialog fragment that shows a YouTube player. onCreateView inflates the layout and either loads
 * the video passed in its arguments or, when that argument is empty, requests the popup resources
 * and loads the video that comes back. loadVideo sets the player's controls, attaches the player
 * to the fragment lifecycle and starts initialization, so rootView must already be inflated.
 */
package com.mobile.bnperks.youtube;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.net.json.JsonHandler;

import com.mobile.bnperks.youtube.youtubeplayer.player.YouTubePlayer;
import com.mobile.bnperks.youtube.youtubeplayer.player.YouTubePlayerView;
import com.mobile.mymercperks.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeFragment extends DialogFragment {

	public YouTubePlayerView playerView;
	public String videoUrl = "";
	public View rootView;
	public SharedPreferences preferences;

	/**
	 * Passing an empty string makes onCreateView fetch the video from the server instead.
	 */
	public static YoutubeFragment newInstance(String videoUrl) {
		YoutubeFragment fragment = new YoutubeFragment();
		Bundle args = new Bundle();
		args.putString("videoUrl", videoUrl);
		fragment.setArguments(args);
		return fragment;
	}

	public final void loadVideo(final String videoID) {
		YouTubePlayer[] loaderRef = new YouTubePlayer[1];
		// rootView is set in onCreateView, so calling this earlier throws a NullPointerException.
		playerView = rootView.findViewById(R.id.youtube_player_view);
		playerView.getPlayerUIController().k(true);
		playerView.getPlayerUIController().k(true);
		playerView.getPlayerUIController().p(true);
		playerView.getPlayerUIController().e(false);
		playerView.getPlayerUIController().d(false);
		playerView.getPlayerUIController().q(false);
		playerView.getPlayerUIController().m(false);
		playerView.getPlayerUIController().n(false);
		playerView.getPlayerUIController().s(false);
		// Registering the view as an observer lets the player follow the fragment's lifecycle
		// events.
		getLifecycle().addObserver(playerView);
		playerView.initialize(new PlayerInitListener(loaderRef, videoID), true);

	}

	public final String extractVideoId(String link) {
		//"https://www.youtube.com/watch?v=Oy4A357s5i4" extract Oy4A357s5i4

		Pattern compiledPattern = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
		// The lookbehind starts the match after a marker such as "watch?v=" and stops at '#', '&'
		// or '?', so ".../watch?v=abc&t=5" gives "abc"; links with no marker give "error".
		Matcher matcher = compiledPattern.matcher(link);

		if (matcher.find()) {
			link = matcher.group();
		} else {
			link = "error";
		}
		return link;
	}

	/**
	 * The response arrives later through the listener, which saves the returned URL under
	 * "youtubeUrl" in the "youtube" preferences before loading it.
	 */
	public final void fetchVideoUrl() {
		preferences = getActivity().getSharedPreferences("youtube", Context.MODE_PRIVATE);

		JsonHandler jsonHandler = new JsonHandler(getActivity());
		JSONObject obj = new JSONObject();
		try {
			obj.put("action", "youTubePopupResources");
		} catch (JSONException e) {
		}
		Boolean flag = Boolean.FALSE;
		jsonHandler.postJsonWithCredentials(obj, flag, flag, new JsonHandler.ResponseListener() {
			@Override
			public void onResult(boolean z, JSONObject companyObj) {
				// When the request fails, the response is ignored and no video is loaded.
				if (!z) {
					return;
				}
				try {
					String url = companyObj.getJSONObject("data").getString("video");
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("youtubeUrl", url);
					editor.commit();
					loadVideo(url);
					Log.d("yt_debug", companyObj.getJSONObject("data").getString("gif"));
					Log.d("yt_debug", companyObj.getJSONObject("data").getString("video"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_youtube_video, container);
		Bundle args = getArguments();
		// Throws if the fragment was not created through newInstance, because getString then
		// returns null.
		if (args.getString("videoUrl").isEmpty()) {
			fetchVideoUrl();
		} else {
			loadVideo(args.getString("videoUrl"));
		}
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
