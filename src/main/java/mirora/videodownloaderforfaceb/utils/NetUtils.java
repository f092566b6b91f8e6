/*
 * Fetches a pasted post page and checks it for an embedded shared-data object, updating the home
 * screen's views around the request. getsharedDataFromHTML first records the URL as a Crashlytics
 * key through getURLPartAfterP, then shows the progress bar. It then sends an immediate-priority
 * GET whose callback runs Regexps.parseSharedDataObject on the HTML.
 */
package mirora.videodownloaderforfaceb.utils;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;

import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;

public class NetUtils {
	public static final String CRASH_POST_URL = "POST_URL";


	//Returns the URL segment following a "p" or "tv" segment, or the whole URL if none is found
	public static String getURLPartAfterP(String pastedURL) {

		Crashlytics.setString(CRASH_POST_URL, pastedURL);

		String[] urlPartsAfterSlash = pastedURL.split("/");

		// A URL with fewer than five parts throws on index 4 and falls back to the whole URL, so
		// the "tv" check is reached only when index 4 exists.
		try {
			if(urlPartsAfterSlash[3].equals("p")){
				return urlPartsAfterSlash[4];
			}
			else if(urlPartsAfterSlash[4].equals("p")){
				return urlPartsAfterSlash[5];
			}
			else if(urlPartsAfterSlash[3].equals("tv")){
				return urlPartsAfterSlash[4];
			}
		}
		catch(Exception e){ //Not a valid post url
			Crashlytics.logException(e);
			return pastedURL;
		}

		return pastedURL;
	}

	public static void getsharedDataFromHTML(String URL) {

		getURLPartAfterP(URL);

		HomeFragment.showProgressBar();

		AndroidNetworking.get(URL)
						.setTag("test")
						.setPriority(Priority.IMMEDIATE)
						.build()
						.getAsString(new StringRequestListener() {

							@Override
							public void onResponse(String html) {

								String sharedData = Regexps.parseSharedDataObject(html);
								// If no object is found, the error toast is skipped when no
								// context is set, and the instructions and paste button are shown
								// again.
								if (sharedData == null) {
									if (MainTabbedActivity.context != null) {
										MainTabbedActivity.toastGoster(MainTabbedActivity.context.getString(R.string.error_post_not_found));
									}
									HomeFragment.hideProgressBar();
									HomeFragment.instructionsTextView.setVisibility(View.VISIBLE);
									HomeFragment.pasteButton.setVisibility(View.VISIBLE);

								}
							}

							@Override
							public void onError(ANError error) {
								MainTabbedActivity.showSnackBarMessage("An error occured. Try again later.");
								HomeFragment.hideProgressBar();
							}
						});

	}

}
