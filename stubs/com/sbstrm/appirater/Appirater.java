// Replacement of the Appirater library: counts launches and days, and asks the player to rate the
// game with the project's own appirater layout and texts.
package com.sbstrm.appirater;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.garlano.riddlesdutch.R;

public class Appirater {
    private static final String PREFS = "appirater";
    private static final String KEY_DONT_SHOW = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (Boolean.parseBoolean(context.getString(R.string.test_mode))) {
            showRateDialog(context, prefs);
            return;
        }
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

        long days = Integer.parseInt(context.getString(R.string.days_until_prompt));
        if (launches >= Integer.parseInt(context.getString(R.string.launches_until_prompt))
                && now >= firstLaunch + days * 24 * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String title = context.getString(R.string.app_title);
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(context.getString(R.string.rate_title, title));
        dialog.setContentView(R.layout.appirater);
        ((TextView) dialog.findViewById(R.id.message)).setText(context.getString(R.string.rate_message, title));

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                if (v.getId() == R.id.rate) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                }
                if (v.getId() == R.id.rateLater) {
                    editor.remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH);
                } else {
                    editor.putBoolean(KEY_DONT_SHOW, true);
                }
                editor.commit();
                dialog.dismiss();
            }
        };
        int[][] buttons = {{R.id.rate, R.string.rate}, {R.id.rateLater, R.string.rate_later}, {R.id.cancel, R.string.rate_cancel}};
        for (int[] button : buttons) {
            TextView view = dialog.findViewById(button[0]);
            view.setText(context.getString(button[1], title));
            view.setOnClickListener(listener);
        }
        dialog.show();
    }
}
