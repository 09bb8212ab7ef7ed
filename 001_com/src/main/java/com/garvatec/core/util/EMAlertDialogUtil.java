/*
 * Builds and shows the app's alert dialogs. These include plain and two-button messages, a message
 * that closes its activity, lists of not-yet-installed apps that open their store pages, an
 * upgrade prompt, a picker, a pending-reward offer and an uninstall request. Most builders check
 * isValidActivity first and create a fresh AlertDialog.Builder per call, keeping no state between
 * calls. The app-list dialogs pass entries through removeAppsIfInstalled before showing them, and
 * a tap on an entry reaches showAppInGooglePlay.
 */
package com.garvatec.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTApp;

import java.util.ArrayList;
import java.util.List;

public class EMAlertDialogUtil extends EMActivityUtil {
    /**
     * Callback for showPickerDialog; it receives the text of the tapped item.
     */
    public interface OnTextChosenListener {
        void onTextChosen(String text);
    }


    public static void showMessage(final Activity activity, String msg) {
        // Nothing is shown for a null or finishing activity; the single OK button only cancels.
        if (isValidActivity(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.meter_message))
                    .setMessage(msg)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    public static void showMessage(Context aContext, String aMsg) {
        // Non-activity contexts, such as a service or application context, are ignored silently,
        // since an alert dialog needs an activity window.
        if (aContext instanceof Activity)
            showMessage((Activity) aContext, aMsg);
    }

    public static void showMessageClose(final Activity activity, String msg) {
        if (isValidActivity(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.meter_message))
                    .setMessage(msg)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Validity is checked again on click because the activity may have
                            // started finishing while the dialog was open.
                            if (isValidActivity(activity))
                                activity.finish();
                        }
                    })
                    .show();
        }
    }

    public static void showMessage(Activity activity, String title, String msg) {
        if (isValidActivity(activity))
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
    }

    public static void showMessage(final Activity activity, String msg, final DialogInterface.OnClickListener listener) {
        // Delegates with the platform OK and Cancel labels.
        showMessage(activity, android.R.string.ok, android.R.string.cancel, msg, listener);
    }

    public static void showMessage(final Activity activity, int posTextRes, int negTextRes, String msg, final DialogInterface.OnClickListener listener) {
        if (isValidActivity(activity)) {
            // Cancel only dismisses. The caller's listener is attached to the positive button; if
            // it is null, that button just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.meter_message))
                    .setMessage(msg)
                    .setNegativeButton(negTextRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(posTextRes, listener)
                    .show();
        }
    }

    public static void testShowOtherAppsDialog(Activity activity) {
        // Test hook with three hard-coded entries, run through the same installed-app filter as
        // real data.
        EMTApp app1 = new EMTApp();
        app1.appName = "Garvatec Meter";
        app1.packageName = "com.embeepay.embeemeter";
        EMTApp app2 = new EMTApp();
        app2.appName = "Garvatec Survey";
        app2.packageName = "com.embeepay.survey";
        EMTApp app3 = new EMTApp();
        app3.appName = "Debug App";
        app3.packageName = "com.embeepay.mpm.embeemeter";

        List<EMTApp> apps = new ArrayList<EMTApp>();
        apps.add(app1);
        apps.add(app2);
        apps.add(app3);

        showOtherAppsDialog(activity, apps);
    }

    // params hold pairs - appname, package, appname, package. etc.
    public static void showOtherAppsDialog(final Activity activity, EMResultData resultData) {
        if (isValidActivity(activity)) {
            List<EMTApp> apps = new ArrayList<EMTApp>();

            // params is read two at a time as name, then package. A trailing odd element has no
            // partner and is skipped, so five params give two apps.
            for (int i = 0; i < resultData.params.size(); i = i + 2) {
                if (resultData.params.size() > i + 1) {
                    EMTApp app = new EMTApp();
                    app.appName = resultData.params.get(i).toString();
                    app.packageName = resultData.params.get(i + 1).toString();
                    apps.add(app);
                }
            }

            // Installed apps are removed before names are collected, so list positions map
            // straight onto appsLst indexes in the click handler.
            final List<EMTApp> appsLst = removeAppsIfInstalled(activity, apps);
            int appsCnt = appsLst.size();
            String[] appNames = new String[appsCnt];
            for (int i = 0; i < appsCnt; i++) {
                appNames[i] = appsLst.get(i).appName;
            }

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.garvatec_select_other_apps, null);
            final TextView textView = (TextView) view.findViewById(R.id.mainMsg);
            textView.setText(resultData.customMessage);
            final ListView listView = (ListView) view.findViewById(R.id.appsList);
            // The multiple-choice row layout draws checkboxes, but a tap opens the store page for
            // that row instead of building a selection.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, appNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showAppInGooglePlay(activity, appsLst.get(position).packageName);
                }
            });

            // Only a negative button is set. The dialog closes through No thanks or back, because
            // taps in the custom list don't dismiss it.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.other_apps)
                    .setNegativeButton(activity.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setView(view)
                    .show();
        }
    }

    // used for apps
    public static void showOtherAppsDialog(final Activity activity, List<EMTApp> appsAll) {
        if (isValidActivity(activity)) {
            // Same filter as the params overload, but here the names go through setItems, and a
            // tap there also closes the dialog.
            final List<EMTApp> appsLst = removeAppsIfInstalled(activity, appsAll);
            int appsCnt = appsLst.size();
            String[] appNames = new String[appsCnt];
            for (int i = 0; i < appsCnt; i++) {
                appNames[i] = appsLst.get(i).appName;
            }

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.other_apps)
                    .setItems(appNames, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (isValidActivity(activity)) {
                                showAppInGooglePlay(activity, appsLst.get(which).packageName);
                            }
                        }
                    })
                    .show();
        }
    }

    public static void testShowAppInGooglePlay(Context context) {
        showAppInGooglePlay(context, "com.embeepay.embeemeter");
    }

    private static List<EMTApp> removeAppsIfInstalled(Context context, List<EMTApp> appsAll) {
        // Returns a new list in input order, leaving appsAll unchanged; an app whose package is
        // found on the device is dropped.
        List<EMTApp> appLst = new ArrayList<EMTApp>();
        for (EMTApp app : appsAll) {
            if (!doesPackageExist(context, app.packageName)) {
                appLst.add(app);
            }
        }
        return appLst;
    }

    public static void showUpgradeOption(final Activity aAct, String aMsg, String aPositiveButtonName) {
        // Only isFinishing is checked, so aAct must be non-null, unlike the
        // isValidActivity-guarded builders.
        if (aAct.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(aAct);
        builder.setTitle(aAct.getResources().getString(R.string.meter_message))
                .setMessage(aMsg)
                .setNegativeButton(aAct.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })

                .setPositiveButton(aPositiveButtonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The positive button opens the store page for this app's own package
                        // name.
                        EMMasterUtil.showAppInGooglePlay(aAct, aAct.getPackageName());
                    }
                })

                .show();
    }

    /**
     * replace removes every occurrence of ".qa", not just a trailing one; for example "a.qa.b"
     * becomes "a.b". Non-debug builds use the name unchanged.
     */
    public static void showAppInGooglePlay(Context aContext, String aPackageName) {
        // debug builds drop the ".qa" suffix from the package name
        String uriString = "market://details?id=" + (EMCoreConstant.DEBUG ? aPackageName.replace(".qa", "") : aPackageName);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriString));
        aContext.startActivity(intent);
    }

    public static void showPickerDialog(Activity activity, String title, String message, final String[] items, final OnTextChosenListener listener) {
        if (isValidActivity(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the listener runs, and a null
                            // listener just closes it. which indexes the same items array that was
                            // shown.
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onTextChosen(items[which]);
                            }
                        }
                    });
            builder.show();
        }
    }

    public static void showAvailableReward(final EMCoreActivity activity) {
        // Runs only when a reward id is pending on the user device.
        if (EMMasterUtil.isValidActivity(activity) && !TextUtils.isEmpty(activity.getUserDevice().getShowRewardId())) {

            String msg = null;
            String germanMsg = EMMasterUtil.getGermanString(activity, activity.getUserDevice().getShowRewardMsgKey());
            String burmeseMsg = EMMasterUtil.getBurmeseString(activity, activity.getUserDevice().getShowRewardMsgKey());
            String rewardValue = activity.getUserDevice().getRewardBasedOnId(activity.getUserDevice().getShowRewardId()).amountInCurrency;
            // A German template is used first, then a Burmese one. Each is a format string filled
            // with the reward's currency amount; otherwise the stored plain message is shown
            // unformatted.
            if (germanMsg != null) {
                msg = String.format(germanMsg, rewardValue);
            } else if (burmeseMsg != null) {
                msg = String.format(burmeseMsg, rewardValue);
            } else {
                msg = activity.getUserDevice().getShowRewardMsg();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.meter_message))
                    .setMessage(msg)
                    .setNegativeButton(activity.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Both buttons call setShowRewardData(null) after handling, clearing
                            // the pending offer whichever is chosen.
                            activity.getUserDevice().setShowRewardData(null);
                        }
                    })

                    .setPositiveButton(activity.getString(R.string.lets_start), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The id is read and handed to showReward before the data is cleared
                            // on the next line.
                            activity.showReward(activity.getUserDevice().getShowRewardId());
                            activity.getUserDevice().setShowRewardData(null);
                        }
                    })

                    .show();
        }
    }

    public static void closeAlertDialog(Activity aActivity, AlertDialog aAlertDialog) {
        // Dismisses only a dialog that is showing on a live activity; null or already-closed
        // dialogs are ignored.
        if (isValidActivity(aActivity) && aAlertDialog != null && aAlertDialog.isShowing()) {
            aAlertDialog.dismiss();
        }
    }

    public static void removeThisApp(Activity aActivity, String aPackageName) {
        try {
            // ACTION_DELETE with a package: URI asks the system to uninstall that package after
            // user confirmation. Any exception from startActivity, such as having no handler, is
            // dropped.
            final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
            uninstallIntent.setData(Uri.parse("package:" + aPackageName));
            aActivity.startActivity(uninstallIntent);
        } catch (Exception e) {
        }
    }
}
