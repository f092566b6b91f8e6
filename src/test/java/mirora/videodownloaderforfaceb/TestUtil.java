package mirora.videodownloaderforfaceb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import mirora.videodownloaderforfaceb.activity.IntroActivity;
import mirora.videodownloaderforfaceb.activity.MainTabbedActivity;
import mirora.videodownloaderforfaceb.activity.VideoViewActivity;
import mirora.videodownloaderforfaceb.fragment.HistoryFragment;
import mirora.videodownloaderforfaceb.fragment.HomeFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the main screen, serves files on 127.0.0.1 and finds views the way a user does. */
class TestUtil {

    /** The main screen as the app opens it after the intro, with the app's static state reset. */
    static MainTabbedActivity mainScreen() {
        // Static fields keep their values from test to test, so they are set back to a fresh
        // start's values.
        IntroActivity.fromMenu = false;
        HomeFragment.targetURL = null;
        VideoViewActivity.videoItem = null;
        HistoryFragment.LIST_STYLE = HistoryFragment.ROW_STYLE;
        // Android creates the manifest's providers before any activity: Picasso's gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
    }

    /** Serves each path's bytes; any other path answers 404. */
    static HttpServer serve(Map<String, byte[]> files) throws IOException {
        // Port 0 takes any free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body. A length of 0 would mean a chunked body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        // The port is read back because the server was bound to port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds, as the network callbacks (some delayed) arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time for background threads, then moves the paused
        // looper clock 10 ms so delayed posts run. At most 500 rounds, about 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more, so one met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Copies the text and taps Home's paste button. */
    static void paste(Activity main, String text) {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        HomeFragment.checkClipBoardButton.performClick();
    }

    /** Lays the list out on a 1000 x 2000 screen and gives the row at that position. */
    static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        // RecyclerView binds no rows until it is measured and laid out. Rows below 2000 px stay
        // unbound and give null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) fail("nothing shows \"" + text + "\"");
        view.performClick();
    }

    static View find(View view, String text) {
        // The search is depth-first and the first match wins. Hidden views are skipped, so an
        // unseen view with the same text is never clicked.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
