/*
 * Shows a five-slide introduction built with the MaterialIntroActivity library, then opens the
 * main tabbed screen. The stored boolean preference "SHOW_INTRO" decides whether the slides appear
 * at launch. The static fromMenu flag lets them appear again after that preference has been
 * cleared. When the user completes the slides, onFinish clears the preference, so later launches
 * go straight to the main screen unless fromMenu is set.
 */
package mirora.videodownloaderforfaceb.activity;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mirora.videodownloaderforfaceb.App;
import mirora.videodownloaderforfaceb.R;
import mirora.videodownloaderforfaceb.Utils;

public class IntroActivity extends MaterialIntroActivity {

    boolean SHOW_INTRO = true;
    /**
     * Static, so it is shared by every instance and keeps its value between launches in the same
     * process; while true, the intro shows even when the preference says not to.
     */
    public static boolean fromMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Intro);
        super.onCreate(savedInstanceState);

        SHOW_INTRO = App.prefs.getBoolean("SHOW_INTRO", SHOW_INTRO);

        // The slides are skipped only when the preference is false and the screen was not opened
        // from the menu; otherwise they are built below.
        if (!SHOW_INTRO && !fromMenu) {
            gotoMainActivity();
            finish();
        }

        enableLastSlideAlphaExitTransition(true);
        // The back button fades in as the slide moves, with its alpha equal to the library's
        // transition percentage (0 hidden, 1 fully visible).
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, float percentage) {
                        view.setAlpha(percentage);
                    }
                });

        // The first slide carries an extra message button labelled with watch_gplay_video whose
        // click calls Utils.rate.
        addSlide(new SlideFragmentBuilder()
                        .backgroundColor(R.color.bg3)
                        .buttonsColor(R.color.colorAccent)
                        .image(R.drawable.ic_content_paste_white_24dp)
                        .title(getString(R.string.intro_paste_title))
                        .description(getString(R.string.intro_paste_desc))
                        .build(),
                new MessageButtonBehaviour(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.rate();
                    }
                }, getString(R.string.watch_gplay_video)));

        addSlide(new SlideFragmentBuilder()
                        .backgroundColor(R.color.colorPrimaryDark)
                        .buttonsColor(R.color.colorAccent)
                        .image(R.drawable.face)
                        .title(getString(R.string.intro_facelogin_title))
                        .description(getString(R.string.intro_facelogin_desc))
                        .build()
        );

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.bg1)
                .buttonsColor(R.color.colorAccent)
                .image(R.drawable.ic_file_download_white_24dp)
                .title(getString(R.string.intro_video_title))
                .description(getString(R.string.intro_video_desc))
                .build());


        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.bg2)
                .buttonsColor(R.color.colorAccent)
                .image(R.drawable.ic_share_white_24dp)
                .title(getString(R.string.intro_share_title))
                .description(getString(R.string.intro_share_desc))
                .build());


        // The last slide lists storage-write and internet permissions, so the library asks for
        // them on this slide.
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.secondaryDarkColor)
                .buttonsColor(R.color.colorAccent)
                .neededPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET})
                .image(R.mipmap.web_hi_res_512)
                .title(getString(R.string.grant_permissions))
                .description(getString(R.string.grant_permissions_desc))
                .build());
    }

    @Override
    public void onFinish() {
        // Only a first-run pass stores false and starts the main screen; when the preference was
        // already false, as in a menu launch, no new main screen is started.
        if (SHOW_INTRO) {
            App.prefs.edit().putBoolean("SHOW_INTRO", false).apply();
            gotoMainActivity();
        }
        super.onFinish();
    }

    private void gotoMainActivity() {
        startActivity(new Intent(this, MainTabbedActivity.class));
    }
}
