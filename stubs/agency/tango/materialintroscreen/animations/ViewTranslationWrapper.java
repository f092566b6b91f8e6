// Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry here
// serves: holds the translation that MaterialIntroActivity applies to one of its buttons.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public class ViewTranslationWrapper {
    private final View view;
    private IViewTranslation enterTranslation;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public void setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
    }

    /** Applies the enter translation, if any, with 0 for gone and 1 for fully in. */
    public void enter(float percentage) {
        if (enterTranslation != null) {
            enterTranslation.translate(view, percentage);
        }
    }
}
