/*
 * Builds and shows a consent dialog that cannot be cancelled. Its body text turns the terms and
 * privacy phrases into tappable links, and link taps and the agree button are reported to a
 * Listener. The dialog and its view are kept in static fields, so setOnConfigChange can show it
 * again and resize it after the orientation changes; the dismiss listener clears those fields.
 * Button styling and window layout are applied in setOnConfigChange after show, because the
 * dialog's buttons only exist once it has been shown.
 */
package com.ixnotia.admediation.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.base.R;

public class DGAdConsentDialog {
    /**
     * Only one dialog is tracked at a time; a second showConsent call replaces the reference.
     */
    private static Dialog mDialog;
    private static View contentView;
    private static View ll_root;
    public enum UrlType {
        Privacy,
        Service
    }

    private static boolean isSetParams;

    public interface Listener {
        void onClickUrl(UrlType type);
        void onDismissWithConsent(boolean isAgree);
    }

    public static void showConsent(@NonNull Context context, final DGAdConsentDialog.Listener listener) {
        // An Activity is needed for its layout inflater; any other context records an error and
        // returns without a dialog or a listener callback.
        if(!(context instanceof Activity)) {
            DGAdSetting.recordException("context is not instanceof Activity");
            return;
        }

        Activity activity = (Activity) context;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.consent_dialog);
        contentView = activity.getLayoutInflater().inflate(R.layout.consent, null);
        // Adds the hide-navigation flag to whatever flags the view already had.
        contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        TextView content = contentView.findViewById(R.id.content_text);
        AppCompatTextView title = contentView.findViewById(R.id.content_title);

        title.setText(context.getResources().getString(R.string.consent_title));

        final String ppText = context.getString(R.string.consent_pp);
        final String tcText = context.getString(R.string.consent_terms);

        String texts[] = {
                tcText,
                ppText
        };
        CharSequence str = content.getText();
        // Only plain String text from the layout is handled. Already-styled text is recorded and
        // the method returns, so no dialog appears.
        if(!(str instanceof String)) {
            DGAdSetting.recordException(null != str ? str.toString() : "null");
            return;
        }
        String cs = (String) content.getText();
        SpannableString uniText = new SpannableString(content.getText());
        for(String text : texts) {
            // lastIndexOf links only the last occurrence of each phrase, and a phrase missing from
            // the body gets no link. Example: if the privacy phrase appears twice, only the second
            // occurrence can be tapped.
            int indexS = cs.lastIndexOf(text);
            if(indexS != -1) {
                uniText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if(null != listener) {
                            // The link type is chosen by comparing this phrase with ppText, so if
                            // the terms string and the privacy string were equal, both links would
                            // report Privacy.
                            listener.onClickUrl(text.equals(ppText) ? UrlType.Privacy : UrlType.Service);
                        }
                        widget.postInvalidate();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Turns off the underline the clickable span would draw; the underline
                        // comes from the separate UnderlineSpan added below.
                        ds.setUnderlineText(false);//去掉下划线
                    }
                }, indexS, indexS+text.length(), 0);
                uniText.setSpan(new ForegroundColorSpan(Color.parseColor("#148b98")), indexS, indexS + text.length(), 0);
                uniText.setSpan(new UnderlineSpan(), indexS, indexS + text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(uniText, TextView.BufferType.SPANNABLE);

        // The only button reports agreement and then dismisses, which also runs the dismiss
        // listener that clears the static fields.
        builder.setView(contentView).setPositiveButton(R.string.consent_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.alertdialog_single_selector);
                if(null != listener) {
                    listener.onDismissWithConsent(true);
                }
                dialog.dismiss();
            }
        });

        mDialog = builder.create();
        // Neither the back button nor an outside touch closes the dialog, so the positive button
        // is the only way out in this code.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // The dialog is actually shown here: setOnConfigChange calls show and then applies layout
        // and style, using the configuration of DGAdUtils.getActivity rather than the passed
        // context.
        setOnConfigChange(DGAdUtils.getActivity().getResources().getConfiguration());

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the static references after dismissal makes later configuration changes
                // do nothing and lets the activity's views go.
                mDialog = null;
                contentView = null;
            }
        });
    }

    /**
     * 设置对话框风格
     */
    public static void setDialogStyle(Dialog dialog) {
        // Must run after show, because getButton returns null until the dialog has been shown.
        AlertDialog alertDialog = (AlertDialog) dialog;
        // 获取对话框的确认按钮
        Button buttonOk = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // 设置对话框的确认按钮字体大小
        buttonOk.setTextSize(15);
        buttonOk.setBackgroundResource(R.drawable.alertdialog_single_selector);
        // 设置对话框的确认按钮字体颜色
        buttonOk.setTextColor(Color.parseColor("#000000"));

        LinearLayout.LayoutParams buttonOkLp = (LinearLayout.LayoutParams) buttonOk.getLayoutParams();

        // 设置确认按钮居中显示
        buttonOk.setPadding(0, 0, 0, 0);
        buttonOkLp.setMargins(0, 0, 0, 0);
        // 48 dp converted to pixels for the current context's density.
        buttonOkLp.height = DGAdDips.dipsToIntPixels(48, DGAdUtils.getContext());
        buttonOkLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonOk.setLayoutParams(buttonOkLp);

        // allow button background extend the whole layout
        ViewParent parent = buttonOk.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            vg.setPadding(0, 0, 0, 0);
        }

        // The negative button is hidden, so only the positive button remains visible.
        Button buttonCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonCancel.setVisibility(View.GONE);
        LinearLayout.LayoutParams buttonCancelLp = (LinearLayout.LayoutParams) buttonCancel.getLayoutParams();
        buttonCancel.setLayoutParams(buttonCancelLp);
    }

    /**
     * 获取全面屏实际高度，包括底部的Navigation
     *
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics includes the navigation bar area, unlike the usable display metrics.
        display.getRealMetrics(realDisplayMetrics);
        return realDisplayMetrics.heightPixels;
    }

    /**
     * 屏幕方向改变时调用
     */
    public static void setOnConfigChange(Configuration newConfig) {
        // Does nothing when no dialog is held or no context is available; otherwise it calls show
        // each time before re-laying out the dialog.
        if (mDialog != null){
            if (DGAdUtils.getContext() != null){
                mDialog.show();
                setLayoutParams(newConfig);
                setDialogStyle(mDialog);
            }
        }
    }

    /**
     * 设置对话框的位置和大小
     *
     * @param newConfig
     */
    public static void setLayoutParams(Configuration newConfig) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Landscape uses 60% of the screen width, centered; for example, 800 dp at density 2 gives
        // 1600 px, which becomes 960 px. Portrait uses the width minus 27 dp on each side,
        // anchored at the bottom and raised by a quarter of the real height; for example, 360 dp
        // at density 3 gives 1080 − 162 = 918 px wide, and a real height of 2400 gives y 600.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            lp.width = (int)((int) DGAdDips.dipsToFloatPixels(DGAdDips.screenWidthAsIntDips(DGAdUtils.getContext()), DGAdUtils.getContext()) * 0.6f);
            lp.gravity = Gravity.CENTER;
            lp.y = 0;
        } else {
            // 竖屏
            lp.width = (int)((int) DGAdDips.dipsToFloatPixels(DGAdDips.screenWidthAsIntDips(DGAdUtils.getContext()), DGAdUtils.getContext())
                    -DGAdDips.dipsToFloatPixels(27, DGAdUtils.getContext())*2);
            int height = getRealScreenHeight(DGAdUtils.getContext());
            lp.gravity = Gravity.BOTTOM;
            lp.y = (int)(height*0.25);
        }

        mDialog.getWindow().setAttributes(lp);
    }
}
