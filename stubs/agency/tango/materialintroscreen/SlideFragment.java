// Stand-in for material-intro-screen (agency.tango.materialintroscreen), which no registry here
// serves: one slide, its image, title and description on its background colour, built in code.
package agency.tango.materialintroscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SlideFragment extends Fragment {
    static final String BACKGROUND_COLOR = "background_color";
    static final String BUTTONS_COLOR = "buttons_color";
    static final String IMAGE = "image";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String NEEDED_PERMISSIONS = "needed_permissions";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(ContextCompat.getColor(requireContext(), backgroundColor()));
        if (args.getInt(IMAGE) != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(args.getInt(IMAGE));
            layout.addView(image, new LinearLayout.LayoutParams(320, 320));
        }
        for (String key : new String[]{TITLE, DESCRIPTION}) {
            TextView text = new TextView(getContext());
            text.setText(args.getString(key));
            text.setTextColor(0xFFFFFFFF);
            text.setTextSize(key.equals(TITLE) ? 24 : 16);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
        }
        return layout;
    }

    int backgroundColor() {
        return requireArguments().getInt(BACKGROUND_COLOR);
    }

    int buttonsColor() {
        return requireArguments().getInt(BUTTONS_COLOR);
    }

    /** The needed permissions that are not granted yet. */
    String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        String[] needed = requireArguments().getStringArray(NEEDED_PERMISSIONS);
        if (needed != null) {
            for (String permission : needed) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }
}
