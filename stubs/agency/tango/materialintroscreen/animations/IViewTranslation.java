// Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry here
// serves: a change applied to a view as it comes in, percentage going from 0 to 1.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float percentage);
}
