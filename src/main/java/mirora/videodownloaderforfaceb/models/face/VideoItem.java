package mirora.videodownloaderforfaceb.models.face;

/**
 * One found or downloaded video; Gson stores it in prefs and passes it to the player as JSON.
 * image, title and description start empty, because callers compare them with "".
 */
public class VideoItem {
    /**
     * Gson reads and writes fields by name, so renaming one changes the stored JSON and drops
     * older entries.
     */
    String video;
    String url;
    String videoFileName;
    String image = "";
    String title = "";
    String description = "";
    /**
     * True for items opened with Watch rather than downloaded.
     */
    boolean onlyForView;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOnlyForView() {
        return onlyForView;
    }

    public void setOnlyForView(boolean onlyForView) {
        this.onlyForView = onlyForView;
    }
}
