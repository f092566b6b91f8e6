// Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry here
// serves: shows its slides one at a time with back, next and the slide's message button, built in
// code. Next on a slide with needed permissions asks for those not granted yet and stays until
// they are; next on the last slide calls onFinish().
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private static final String POSITION = "intro_position";
    private static final int PERMISSIONS_REQUEST = 15621;

    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> messageBehaviours = new ArrayList<>();
    private int position;
    /** A fixed id, so the slide that the fragment manager restores finds its container again. */
    private static final int CONTAINER_ID = android.R.id.custom;
    private boolean lastSlideAlphaExit;
    private LinearLayout buttonBar;
    private Button backButton;
    private Button messageButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(POSITION);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        buttonBar = new LinearLayout(this);
        backButton = addButton("Back", v -> show(position - 1));
        messageButton = addButton("", v -> messageBehaviours.get(position).clickListener.onClick(v));
        nextButton = addButton("Next", v -> next());
        root.addView(buttonBar);
        setContentView(root);
        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
    }

    private Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setOnClickListener(listener);
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            show(Math.min(position, slides.size() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
    }

    public void addSlide(SlideFragment slide) {
        addSlide(slide, null);
    }

    public void addSlide(SlideFragment slide, MessageButtonBehaviour messageButtonBehaviour) {
        slides.add(slide);
        messageBehaviours.add(messageButtonBehaviour);
    }

    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExit = enable;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /** Called when next is pressed on the last slide. */
    public void onFinish() {
        finish();
    }

    /**
     * Slides change only through show(), from the buttons or onPostCreate; the library's activity
     * holds its slides in a swipeable view pager, so nothing in this stub answers a swipe.
     */
    private void show(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, slide)
                .commitNow();
        buttonBar.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        for (Button button : new Button[]{backButton, messageButton, nextButton}) {
            button.setBackgroundColor(buttonsColor);
        }
        backButton.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        backButtonTranslationWrapper.enter(index == 0 ? 0f : 1f);
        MessageButtonBehaviour behaviour = messageBehaviours.get(index);
        messageButton.setVisibility(behaviour == null ? View.INVISIBLE : View.VISIBLE);
        messageButton.setText(behaviour == null ? "" : behaviour.messageButtonText);
        nextButton.setText(index == slides.size() - 1 ? "Done" : "Next");
    }

    private void next() {
        String[] missing = slides.get(position).missingPermissions();
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(this, missing, PERMISSIONS_REQUEST);
        } else if (position == slides.size() - 1) {
            onFinish();
            if (lastSlideAlphaExit) {
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        } else {
            show(position + 1);
        }
    }
}
