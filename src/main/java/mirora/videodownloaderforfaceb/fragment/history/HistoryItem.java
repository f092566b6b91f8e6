/*
 * Plain holder for one history row: a title shown as the username, a profile photo URL loaded into
 * the avatar, and a URL.
 */
package mirora.videodownloaderforfaceb.fragment.history;

public class HistoryItem {

    String title;
    String profilePhotoURL;
    String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setProfilePhotoURL(String profilePhotoURL) {
        this.profilePhotoURL = profilePhotoURL;
    }

    public String getProfilePhotoURL() {
        return profilePhotoURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
