/*
 * Builds and shows the app's dialogs: confirmations, a checkbox prompt, a loading view, text-input
 * dialogs, several mode-driven menus, list pickers and a promotional app list. Every dialog is
 * kept in a static field shared across calls, so at most one dialog per field is tracked at a
 * time; most builders first dismiss whatever the field holds, then create, style with
 * DialogStyler, inflate a layout, wire click listeners and show. The confirm family shares
 * genericDialog, the text inputs share editDialog, the five menu builders share menuDialog, and
 * the two list pickers of options and apps share adsDialog. Clicks are forwarded to
 * caller-supplied listener interfaces rather than handled here, and mode integers choose which
 * menu rows stay visible.
 */
package com.quadavia.playtube.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.helper.Formatter;
import com.quadavia.playtube.helper.KeyboardUtils;
import com.quadavia.playtube.callbacks.ActivityCallbacks;
import com.quadavia.playtube.callbacks.BooleanListener;
import com.quadavia.playtube.callbacks.DialogActionListener;
import com.quadavia.playtube.callbacks.GenreListener;
import com.quadavia.playtube.callbacks.ItemActionListener;
import com.quadavia.playtube.callbacks.PairIntListener;
import com.quadavia.playtube.callbacks.PlaylistActionCallback;
import com.quadavia.playtube.callbacks.StringListener;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.MoreAppsListAdapter;
import com.quadavia.playtube.customize.adapter.IndexedListAdapter;
import com.quadavia.playtube.customize.adapter.RegionListAdapter;
import com.quadavia.playtube.mainactivity.PlaylistActivity;
import com.quadavia.playtube.model.MediaItem;
import com.quadavia.playtube.model.Option;
import com.quadavia.playtube.model.SongDetail;
import com.quadavia.playtube.model.VideoInfo;

import java.util.ArrayList;

/**
 * Class {@code DialogUtils} builds and shows the app's dialogs and holds static references
 * to the currently open ones.
 * <p>
 * Views are generated using native alert dialog builders, or pre-configured custom layout view files.
 */
public final class DialogUtils
{
        // Static references to the most recently created dialogs.
        private static Dialog genericDialog = null;
        private static Dialog tempDialog = null;
        private static Dialog progressDialog = null;
        private static Dialog infoDialog = null;
        private static Dialog confirmDialog = null;
        private static Dialog errorDialog = null;

        // Loading view shown by showLoading.
        public static Dialog loadingDialog = null;
        /**
         * Public slots for the latest dialog of each kind, readable and resettable from other
         * classes. editDialog is shared by showInputWithChoice and showRenameDialog, so opening
         * either closes the other; menuDialog is shared by showMenuDialog, showOptionsDialog,
         * showVideoMenuDialog, showSmallMenuDialog and showExtendedMenuDialog; adsDialog is shared
         * by showAdapterListDialog and showAdsDialog. A slot that is reassigned without dismissal
         * loses its handle on the older dialog, so builders dismiss before replacing.
         */
        public static Dialog secondaryDialog = null, sheetDialog = null, optionDialog = null, editDialog = null, menuDialog = null, listDialog = null, rateDialog = null, adsDialog = null, updateDialog = null;

        /**
         * Shows a one-button AlertDialog with a fixed resource title and the given text as its
         * body. A null context is ignored, so nothing is shown. The dialog is not stored in any
         * static field, so it cannot be dismissed through the dismiss helpers and several calls
         * can stack.
         */
        public static void showMessage(Context context, String msg)
        {
                if (null != context)
                {
                        // The theme resource passed here is also used by showConfirm,
                        // showSimpleConfirm and the menu dialogs, so changing it restyles all of
                        // them.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);

                        builder.setTitle(context.getString(R.string.ipajriq4wbs4qv5b8dt1ehieuwmoydevbnratq5ni));
                        builder.setMessage(msg);
                        // A null click listener means the positive button only closes the dialog,
                        // because AlertDialog buttons dismiss by default after their click.
                        builder.setPositiveButton(context.getString(R.string.vh51li6mzak2xpsjuvfiq1b3hh4bid47smgbtqdih), null);
                        AlertDialog dlg  = builder.create();
                        dlg.show();
                }
        }

        /**
         * AlertDialog-based confirm. Unlike the View-listener overloads, it does not replace an
         * open dialog: when genericDialog is already showing, the call does nothing at all and the
         * caller's listener will never fire for this request.
         */
        public static void showConfirm(Context context, String title, String message, boolean isCancelable, DialogInterface.OnClickListener listener) {
                // Both the null context and the already-showing case fall through silently, so
                // callers cannot tell whether the prompt appeared.
                if (null != context &&
                        (genericDialog == null || !genericDialog.isShowing()))
                {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setCancelable(isCancelable);
                        // The negative button dismisses through the static field rather than the
                        // DialogInterface argument, so it acts on whatever genericDialog holds at
                        // click time.
                        builder.setNegativeButton(context.getString(R.string.v6kb7wza0s305jp0vnvj7nnpxm_6h5r58gwcmmsdp), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                        genericDialog.dismiss(); } });
                        // The caller's listener receives the positive click; AlertDialog closes
                        // itself afterwards, so the listener need not dismiss.
                        builder.setPositiveButton(context.getString(R.string.hjvyznlvvz4b4xkyqk79vi28znxkb1yg6bwm4b_pk), listener);
                        // Stored so the guard above can detect it on the next call and
                        // dismissGenericDialog can close it.
                        genericDialog = builder.create();
                        genericDialog.show();
                }
        }

        /**
         * Custom-layout confirm that always replaces any showing genericDialog. The cancelable
         * argument is not applied, so the dialog keeps Dialog's default behaviour for back
         * presses.
         */
        public static void showConfirm(Context context, String title, String message, boolean cancelable, View.OnClickListener listener) {
                // dismissGenericDialog only acts when the dialog is showing; a hidden but non-null
                // genericDialog is simply overwritten by the next line.
                if (genericDialog != null)
                        dismissGenericDialog();
                genericDialog = new Dialog(context);

                // Styling is applied before setContentView; the same drawable and the value 150
                // are passed by every custom-layout dialog here except the loading view, which
                // passes 0.
                DialogStyler.applyStyle(genericDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                // This layout supplies the message TextView, a CheckBox, and the confirm and
                // decline buttons looked up below; all confirm and checkbox variants inflate it,
                // so its ids must stay in sync with these lookups.
                genericDialog.setContentView(R.layout.lkj235r9o_ucbiok72djq0qfwqibah9yjnzwhl6vs);
                genericDialog.setTitle(title);
                TextView titleText = genericDialog.findViewById(R.id.vygolc3ivgz090qy0tjsuomsp5yq1sdmg56ra24oj);
                // The caller's message, not the title, is written into this view; the title goes
                // to the dialog window through setTitle.
                titleText.setText(message);

                CheckBox notice = genericDialog.findViewById(R.id.a32ieh0p8bl9o5645b1ecj13dd_tzor9nu0y3e97t);

                Button confirm = genericDialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0);
                Button decline =  genericDialog.findViewById(R.id.d4kpd34kblci8zlhlfe21ivlpkuq75ss2xbsotblk);
                // Decline closes the dialog and reports nothing to the caller.
                decline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                genericDialog.dismiss();
                        }
                });

                // The caller's listener runs on confirm but the dialog stays open; the listener
                // must call dismissGenericDialog itself if the dialog should close.
                confirm.setOnClickListener(listener);
                genericDialog.show();
        }

        /**
         * Variant where the caller controls both buttons: decline gets a fixed resource label and
         * the caller's decline listener, confirm gets buttonText and the positive listener.
         * Neither button closes the dialog on its own, so both listeners are responsible for
         * dismissal. The title argument only reaches the window title.
         */
        public static void showConfirm(Context context, String title, String message, String buttonText, View.OnClickListener declineClickListener, View.OnClickListener positiveClickListener) {
                if (genericDialog != null)
                        dismissGenericDialog();
                genericDialog = new Dialog(context);

                DialogStyler.applyStyle(genericDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                genericDialog.setContentView(R.layout.lkj235r9o_ucbiok72djq0qfwqibah9yjnzwhl6vs);
                genericDialog.setTitle(title);
                TextView titleText = genericDialog.findViewById(R.id.vygolc3ivgz090qy0tjsuomsp5yq1sdmg56ra24oj);
                titleText.setText(message);

                CheckBox notice = genericDialog.findViewById(R.id.a32ieh0p8bl9o5645b1ecj13dd_tzor9nu0y3e97t);

                Button confirm = genericDialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0);
                Button decline =  genericDialog.findViewById(R.id.d4kpd34kblci8zlhlfe21ivlpkuq75ss2xbsotblk);

                // Labels are set after lookup, overriding whatever text the layout gives the
                // buttons.
                decline.setText(context.getString(R.string.vnxqcnmksk64k5edl7hwysn3r4otn2ljywzqfkpwb));
                confirm.setText(buttonText);
                decline.setOnClickListener( declineClickListener );
                confirm.setOnClickListener(positiveClickListener);
                genericDialog.show();
        }


        /**
         * AlertDialog confirm built without the custom theme the other AlertDialog builders use,
         * so it takes the context's default dialog style. Like the other AlertDialog variant it
         * does nothing when genericDialog is already showing.
         */
        public static void showCancelableConfirm(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
                if (null != context &&
                        ( genericDialog == null || !genericDialog.isShowing() ))
                {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setCancelable(cancelable);
                        // The negative button exists only when the dialog is cancelable; with
                        // cancelable false the user has just the positive button and back presses
                        // do not close it, so the listener is the only way out.
                        if (cancelable) {
                                builder.setNegativeButton(context.getString(R.string.sl931axz8bqeggrf9pe8cqhxerpnlfncdqcho6gea), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                                genericDialog.dismiss();
                                        }
                                });
                        }
                        // Positive clicks go to the caller and then AlertDialog closes the dialog.
                        builder.setPositiveButton(context.getString(R.string.vknwy1eqzj3oyw_zj86wltcc4gr26nqf659pl5y4q), listener);
                        genericDialog = builder.create();
                        genericDialog.show();
                }
        }

        /**
         * Custom-layout counterpart of the cancelable confirm. With cancelable false the decline
         * button is removed from layout with GONE and setCancelable(false) stops back presses from
         * closing it, so only the proceed listener can lead anywhere; that listener must dismiss
         * the dialog itself.
         */
        public static void showCancelableConfirm(Context context, String title, String message, boolean cancelable, View.OnClickListener proceed) {
                if (genericDialog != null)
                        dismissGenericDialog();
                genericDialog = new Dialog(context);

                DialogStyler.applyStyle(genericDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                genericDialog.setContentView(R.layout.lkj235r9o_ucbiok72djq0qfwqibah9yjnzwhl6vs);
                genericDialog.setTitle(title);
                TextView titleText = genericDialog.findViewById(R.id.vygolc3ivgz090qy0tjsuomsp5yq1sdmg56ra24oj);
                titleText.setText(message);
                CheckBox notice = genericDialog.findViewById(R.id.a32ieh0p8bl9o5645b1ecj13dd_tzor9nu0y3e97t);

                Button confirm = genericDialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0);
                // Both labels come from string resources here, so callers cannot change the button
                // text in this variant.
                confirm.setText(context.getString(R.string.k_c2_cindnqi8yrk2bov1ge0_9n9_vh0wa4_zerqf));
                Button decline =  genericDialog.findViewById(R.id.d4kpd34kblci8zlhlfe21ivlpkuq75ss2xbsotblk);
                decline.setText(context.getString( R.string.v6kb7wza0s305jp0vnvj7nnpxm_6h5r58gwcmmsdp));
                // GONE rather than INVISIBLE, so the confirm button can take the freed space in
                // the row.
                decline.setVisibility(cancelable ? View.VISIBLE : View.GONE);
                decline.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                genericDialog.dismiss();
                        }
                });

                confirm.setOnClickListener( proceed );
                // Set after content setup and before show so the rule is in force for the whole
                // life of the dialog.
                genericDialog.setCancelable(cancelable);
                genericDialog.show();
        }



        /**
         * Confirm dialog that reports the CheckBox state: the confirm button passes
         * notice.isChecked() to listener.onToggle, for example true when the user ticked the box.
         * The dialog stays open after confirm unless the listener dismisses it; decline closes it
         * without calling the listener.
         */
        public static void showCheckboxDialog(Context context, String title, String message, final BooleanListener listener) {
                if (genericDialog != null)
                        dismissGenericDialog();
                genericDialog = new Dialog(context);

                DialogStyler.applyStyle(genericDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
                genericDialog.setContentView(R.layout.lkj235r9o_ucbiok72djq0qfwqibah9yjnzwhl6vs);
                genericDialog.setTitle(title);
                TextView titleText = genericDialog.findViewById(R.id.vygolc3ivgz090qy0tjsuomsp5yq1sdmg56ra24oj);
                titleText.setText(message);

                // Declared final so the anonymous click listener below can read its checked state
                // at click time rather than at build time.
                final CheckBox notice = genericDialog.findViewById(R.id.a32ieh0p8bl9o5645b1ecj13dd_tzor9nu0y3e97t);

                Button confirm = genericDialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0);
                Button decline =  genericDialog.findViewById(R.id.d4kpd34kblci8zlhlfe21ivlpkuq75ss2xbsotblk);
                decline.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                genericDialog.dismiss();
                        }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // The state is read on each click, so toggling the box and
                                // pressing confirm twice delivers two calls with the current value
                                // each time.
                                listener.onToggle( notice.isChecked() );
                        }
                });
                genericDialog.show();
        }

        /**
         * Single-button AlertDialog with caller title and message; the listener runs on the
         * positive click and the dialog then closes. When genericDialog is already showing or
         * context is null, nothing happens.
         */
        public static void showSimpleConfirm(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener listener) {
                if (null != context &&
                        ( genericDialog == null || !genericDialog.isShowing() ))
                {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setCancelable(cancelable);
                        builder.setPositiveButton(context.getString(R.string.vh51li6mzak2xpsjuvfiq1b3hh4bid47smgbtqdih), listener);
                        genericDialog = builder.create();
                        genericDialog.show();
                }
        }

        /**
         * Builds the same checkbox layout and wiring as showCheckboxDialog: confirm passes the
         * CheckBox state to listener.onToggle and leaves the dialog open, decline only dismisses.
         */
        public static void showCheckboxConfirm(Context context, String title, String message, final BooleanListener listener) {
                if (genericDialog != null)
                        dismissGenericDialog();
                genericDialog = new Dialog(context);

                DialogStyler.applyStyle(genericDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
                genericDialog.setContentView(R.layout.lkj235r9o_ucbiok72djq0qfwqibah9yjnzwhl6vs);
                genericDialog.setTitle(title);
                TextView titleText = genericDialog.findViewById(R.id.vygolc3ivgz090qy0tjsuomsp5yq1sdmg56ra24oj);
                titleText.setText(message);

                final CheckBox notice = genericDialog.findViewById(R.id.a32ieh0p8bl9o5645b1ecj13dd_tzor9nu0y3e97t);

                Button confirm = genericDialog.findViewById(R.id.d55tiwrv4kythu6ogt8k97has1tv7kdf9xz9lgfs0);
                Button decline =  genericDialog.findViewById(R.id.d4kpd34kblci8zlhlfe21ivlpkuq75ss2xbsotblk);
                decline.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                                genericDialog.dismiss();
                        }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                listener.onToggle( notice.isChecked() );
                        }
                });
                genericDialog.show();
        }

        /**
         * Closes the option dialog only when it is showing; a created but hidden dialog keeps its
         * reference, so the field is not reset in that case.
         */
        public static void dismissOptionDialog() {
                if (optionDialog != null && optionDialog.isShowing()) {
                        optionDialog.dismiss();
                        optionDialog = null;
                }
        }

        /**
         * Closes whichever text-input dialog editDialog holds, which may come from
         * showInputWithChoice or showRenameDialog; nothing happens if it is not showing.
         */
        public static void dismissRenameDialog() {
                if (editDialog != null && editDialog.isShowing()) {
                        editDialog.dismiss();
                        editDialog = null;
                }
        }

        /**
         * Closes the list dialog from showListDialog and clears the field; also used by that
         * dialog's own close button.
         */
        public static void dismissListDialog() {
                if (listDialog != null && listDialog.isShowing()) {
                        listDialog.dismiss();
                        listDialog = null;
                }
        }

        /**
         * Unlike the other dismiss helpers, this one does not check isShowing and clears the field
         * even when dismiss throws, so after the call adsDialog is always null.
         */
        public static void dismissAdsDialog() {
                if (adsDialog != null) {
                        try {
                                adsDialog.dismiss();
                                adsDialog = null;
                        } catch (Exception dint_exist) {
                                adsDialog = null;
                        }
                }
        }

        /**
         * Closes whichever menu builder last filled menuDialog; the field is cleared only when the
         * menu was showing.
         */
        public static void dismissMenuDialog() {
                if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.dismiss();
                        menuDialog = null;
                }
        }

        /**
         * The field is cleared only after a successful dismiss of a showing dialog; exceptions
         * from dismiss are swallowed and leave the reference in place.
         */
        public static void dismissGenericDialog() {
                if (genericDialog != null && genericDialog.isShowing()) {
                        try {
                                genericDialog.dismiss();
                                genericDialog = null;
                        } catch (Exception writeProtect) { }
                }
        }

        /**
         * Unlike the String overload, a null context throws here, because getString runs before
         * that overload's null check.
         */
        public static void showMessage(Context context, int msgId) {
                showMessage(context, context.getString(msgId));
        }

        /* ***************************************************************************
         *
         *   PROGRESS VIEWS
         *
         * ***************************************************************************
         */

        public static void dismissLoading() {
                // Uses cancel rather than dismiss, so any cancel listener on the dialog fires
                // before it closes; exceptions are swallowed and then the field keeps its old
                // value.
                if (null != loadingDialog) {
                        try {
                                loadingDialog.cancel();
                                loadingDialog = null;
                        } catch (Exception writeProtect) { }
                }
        }

        /**
         * Replaces any previous loading dialog before showing a new one. A null context still
         * dismisses the old one but creates nothing, leaving loadingDialog null.
         */
        public static void showLoading(Context activity) {
                if (loadingDialog != null) {
                        dismissLoading();
                }
                if (activity != null) {
                        loadingDialog = new Dialog(activity);
                        // requestWindowFeature must run before setContentView, so this order
                        // cannot be swapped.
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        loadingDialog.setContentView(R.layout.chb85kpneuhvs6zs_34p008ei26qo4a53m6a2ex63);

                        // Styled after inflation, unlike the other dialogs, and with 0 where the
                        // others pass 150.
                        DialogStyler.applyStyle(loadingDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 0);
                        // Cancelable, so a back press closes the view; the field then still
                        // references the closed dialog until dismissLoading or the next
                        // showLoading runs.
                        loadingDialog.setCancelable(true);
                        loadingDialog.show();
                }
        }

        /* ***************************************************************************
         *
         *   VIEWS
         *
         * ***************************************************************************
         */

        /**
         *  Shows a text input with three radio choices; the entered text (1 to 60 characters)
         *  and the index of the selected choice are passed to the callback.
         */
        public static void showInputWithChoice(final Context activity, final PairIntListener callback, int mode) {
                // Shares editDialog with showRenameDialog, so opening this closes an open rename
                // dialog. The mode argument is not read in this method.
                if (editDialog != null)
                        dismissRenameDialog();
                editDialog = new Dialog(activity);
                DialogStyler.applyStyle(editDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
                editDialog.setContentView(R.layout.g17d4045qqz3giv99dep8nzl65pb5gdy34u7b1cro);
                // Title comes from a fixed string resource, not from the caller.
                editDialog.setTitle(R.string.rk1eu5kq5hmlw7p164lpt23uha04teb_tph5zu54x);
                final EditText rename = editDialog.findViewById(R.id.j6ns3xqkaxdvrno4k23sphndv924uqb6nwgskdpfm);
                // When the field gains focus the window is told to keep the soft keyboard visible,
                // so it stays up while the user types.
                rename.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus)
                                        editDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
                        }
                });
                Button UPDATE = editDialog.findViewById(R.id.gdxmtiindblrkpxp_v8gh54ax3v11ujlhasxlqsh5);
                Button close = editDialog.findViewById(R.id.jt8doas_qgxd7vv_2pz1nwv2k7e5c2v5ppjcgumg4);
                final RadioButton rb0 = editDialog.findViewById(R.id.vzwu_s1pxbecbcujc3b3_6zmyhytcsvwyw__eif56);
                final RadioButton rb1 = editDialog.findViewById(R.id.r3pdfz5l75xj_jy9uw3e4wtpb61t8r08h8pfyx51m);
                final RadioButton rb2 = editDialog.findViewById(R.id.io64tyd8352i_dn97qxiqo9lye7b2uiok44sqlcaa);
                // The third choice is preselected, so a user who changes nothing submits index 2.
                rb2.setChecked(true);
                close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Closing dismisses through the field directly and does not clear
                                // it; the next open still replaces it through dismissRenameDialog.
                                editDialog.dismiss();
                        }
                });

                UPDATE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Maps the checked radio button to 0, 1 or 2; rb0 is the fallback,
                                // so if neither rb1 nor rb2 is checked the index is 0.
                                int page = 0;
                                if (rb1.isChecked())
                                        page=1;
                                else if (rb2.isChecked())
                                        page = 2;

                                // Accepts 1 to 60 characters: for example "Mix" (3) reaches
                                // callback.onEvent("Mix", page); 61 characters and an empty field
                                // each show a different resource toast and keep the dialog open.
                                // Whitespace counts toward the length and is not trimmed.
                                String text = rename.getText().toString();
                                if (text.length() <= 60 && text.length() > 0)
                                        callback.onEvent(text, page);
                                else if (text.length() > 60)
                                        ToastUtils.showResToast(activity, R.string.rm7i42oi_omf1kho_c3muw39p3kngrsfxgpcpj5kv);
                                else if (text.length() == 0)
                                        ToastUtils.showResToast(activity, R.string.y7jt3mx3zf_qfmgxqzp62y8c10bxi0qd1n3pgkyxw);
                        }
                });
                // display dialog
                editDialog.show();
                // Requested after show so the EditText belongs to a displayed window when the
                // keyboard is asked for.
                KeyboardUtils.showKeyboard(activity, rename);
        }

        /**
         * Text-input dialog prefilled with the given title; it shares editDialog with
         * showInputWithChoice and applies the same 1 to 60 character rule before calling
         * callback.onMessage.
         */
        public static void showRenameDialog(final Context activity, String title, final StringListener callback) {
                if (editDialog != null)
                        dismissRenameDialog();
                editDialog = new Dialog(activity);
                DialogStyler.applyStyle(editDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                editDialog.setContentView(R.layout.yl4juymdribrjt8uv55x5bpmco4r9__pn3x_1ws_r);
                editDialog.setTitle(R.string.s0xktsp5ind66omd95d24fzp6s_4c47247_pll07w);
                final EditText rename = editDialog.findViewById(R.id.j6ns3xqkaxdvrno4k23sphndv924uqb6nwgskdpfm);
                Button UPDATE = editDialog.findViewById(R.id.gdxmtiindblrkpxp_v8gh54ax3v11ujlhasxlqsh5);
                Button close = editDialog.findViewById(R.id.jt8doas_qgxd7vv_2pz1nwv2k7e5c2v5ppjcgumg4);
                // Prefilled text counts toward the limit, so a title already longer than 60
                // characters is rejected unless the user shortens it.
                rename.setText(title);

                rename.setOnFocusChangeListener( new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus)
                                        editDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
                        }
                });
                close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                editDialog.dismiss();
                        }
                });

                // The dialog stays open after a valid submit; the callback must close it, for
                // example through dismissRenameDialog.
                UPDATE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                String text = rename.getText().toString();
                                if (text.length() <= 60 && text.length() > 0)
                                        callback.onMessage(text);
                                else if (text.length() > 60)
                                        ToastUtils.showResToast(activity, R.string.rm7i42oi_omf1kho_c3muw39p3kngrsfxgpcpj5kv);
                                else if (text.length() == 0)
                                        ToastUtils.showResToast(activity, R.string.y7jt3mx3zf_qfmgxqzp62y8c10bxi0qd1n3pgkyxw);
                        }
                });
                editDialog.show();
                KeyboardUtils.showKeyboard(activity, rename);
        }

        /**
         * Main navigation menu. Each row forwards its click to one GenreListener method and the
         * menu stays open afterwards. The mode then decides which rows are shown: rows not set in
         * a branch keep the visibility the layout gives them. The title argument only reaches the
         * window title.
         */
        public static void showMenuDialog(final Context activity, String title, int mode, final GenreListener callback) {
                if (menuDialog != null)
                        dismissMenuDialog();
                // Built with the shared custom theme, like the other menu dialogs.
                menuDialog = new Dialog(activity, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                DialogStyler.applyStyle(menuDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                menuDialog.setContentView(R.layout.s7zf9frp8bfjxf0yupyt1wgj0g8lpjunhf602v5jv);
                menuDialog.setTitle(title);
                TextView head = menuDialog.findViewById(R.id.mfju_hc_g2p8l5ohibe0htmtk5na5_g4cpaqyftj2);
                TextView subTitle = menuDialog.findViewById(R.id.ousom4exczo5aycy2wncfty3a3seadjutec1o1nkh);
                TextView menuTitle = menuDialog.findViewById(R.id.e67ctsvopu8_0calxgdkin310wnw7vimmwneqa5pg);
                LinearLayout HOME = menuDialog.findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
                LinearLayout NEW = menuDialog.findViewById(R.id.yn1p2gplera0nag6gtyg4t5mj211wy8yw7z023poh);
                LinearLayout CREATE = menuDialog.findViewById(R.id.xqbiegiip5nygdx62b2iubiqxg_el7t_usxl9bg2m);
                LinearLayout WEB = menuDialog.findViewById(R.id.n4u9uv3n2s18s79xjylwfwg10exy2k2gla9i3eqo_);
                LinearLayout SETTING = menuDialog.findViewById(R.id.bx2bjw3p9ymol26vwpcb5cyprkesckzk0vucdlbj7);
                LinearLayout SHARE = menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
                LinearLayout RATE = menuDialog.findViewById(R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
                LinearLayout EXIT = menuDialog.findViewById(R.id.jkzuvry5pyiijgcdn5nrtvmqcino64twr9s4_kd7_);

                LinearLayout SOCIAL = menuDialog.findViewById(R.id.t_gq78ilbesmoxo0ur53ze7r786fi4o6nnjmp2a3w);
                LinearLayout STAND_BAR = menuDialog.findViewById(R.id.j_qgomno_5_ju41d6rn1f7h2jptgf640lq8kzqlu2);
                LinearLayout DOWNLOAD = menuDialog.findViewById(R.id.l76q6mlk9xs3adtg_yzkyim69iizbq_48xm4ln5x0);

                HOME.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onHomeClicked();
                        }
                });

                NEW.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onNewClicked();
                        }
                });

                CREATE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCreateClicked();
                        }
                });

                WEB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onWebClicked();
                        }
                });

                SETTING.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onSettingClicked();
                        }
                });

                SHARE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onShareClicked();
                        }
                });


                EXIT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onExitClicked();
                        }
                });

                RATE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onRateClicked();
                        }
                });

                SOCIAL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onSocialClicked(); }
                });

                DOWNLOAD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onDownloadClicked(); }
                });

                STAND_BAR.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onStandBarClicked(); }
                });

                // Mode 0 hides rate, settings, exit and the row bound to onStandBarClicked and
                // shows web and social; modes 2 and 6 both show create and settings, switch the
                // header and menu title and hide social and new, differing only in that web is
                // shown for 2 and hidden for 6. Any other mode, for example 1, sets the other
                // header text and hides create, social, new and web.
                switch (mode) {

                        case 0:
                                RATE.setVisibility(View.GONE);
                                SETTING.setVisibility(View.GONE);
                                EXIT.setVisibility(View.GONE);
                                WEB.setVisibility(View.VISIBLE);
                                SOCIAL.setVisibility(View.VISIBLE);
                                STAND_BAR.setVisibility(View.GONE);
                                break;

                        case 2:
                                CREATE.setVisibility(View.VISIBLE);
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                SOCIAL.setVisibility(View.GONE);
                                NEW.setVisibility(View.GONE);
                                WEB.setVisibility(View.VISIBLE);
                                SETTING.setVisibility(View.VISIBLE);
                                menuTitle.setText(activity.getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c));
                                break;

                        case 6:
                                CREATE.setVisibility(View.VISIBLE);
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                SETTING.setVisibility(View.VISIBLE);
                                WEB.setVisibility(View.GONE);
                                SOCIAL.setVisibility(View.GONE);
                                NEW.setVisibility(View.GONE);
                                menuTitle.setText(activity.getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c));
                                break;

                        default:
                                head.setText(activity.getString(R.string.hf9w3_s_rxr7nsc248r1vxmlbbbw_klnv2pwd7xt9));
                                CREATE.setVisibility(View.GONE);
                                SOCIAL.setVisibility(View.GONE);
                                NEW.setVisibility(View.GONE);
                                WEB.setVisibility(View.GONE);
                                break;
                }
                menuDialog.show();
        }


        /**
         * Item options menu sharing menuDialog with the other menus. Each row calls one
         * ItemActionListener method; rows set GONE only in some modes keep their layout visibility
         * in all others. The title argument only reaches the window title.
         */
        public static void showOptionsDialog(Context activity, String title, int mode, ItemActionListener callback) {
                if (menuDialog != null)
                        dismissMenuDialog();
                menuDialog = new Dialog(activity, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                DialogStyler.applyStyle(menuDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                menuDialog.setContentView(R.layout.t2r0kf6cjvql8uvqcnwcqdje2ga7_4kyvnh7oox6r);
                menuDialog.setTitle(title);
                TextView head = menuDialog.findViewById(R.id.mfju_hc_g2p8l5ohibe0htmtk5na5_g4cpaqyftj2);
                TextView menuTitle = menuDialog.findViewById(R.id.e67ctsvopu8_0calxgdkin310wnw7vimmwneqa5pg);
                LinearLayout EDIT = menuDialog.findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
                // The view stored as SHARE gets no click listener here; its only use is being made
                // visible in mode 2.
                LinearLayout SHARE = menuDialog.findViewById(R.id.xqbiegiip5nygdx62b2iubiqxg_el7t_usxl9bg2m);
                LinearLayout SETTINGS = menuDialog.findViewById(R.id.yn1p2gplera0nag6gtyg4t5mj211wy8yw7z023poh);
                LinearLayout ARCHIVE = menuDialog.findViewById(R.id.quxhunqixvxmvrc0o6k0p4d5brju0v1nwvzgqhvzh);
                LinearLayout RESET = menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
                LinearLayout DELETE = menuDialog.findViewById(R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
                LinearLayout REFRESH = menuDialog.findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);

                LinearLayout CACHE = menuDialog.findViewById(R.id.qxd1bpaudsye9ep48uojcir_bz7i96q4pirgta4n8);

                EDIT.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onEditClicked();
                        }
                });

                SETTINGS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onSettingsClicked();
                        }
                });

                ARCHIVE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onArchiveClicked();
                        }
                });

                CACHE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCacheClicked();
                        }
                });

                RESET.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {callback.onResetClicked(); }
                });

                DELETE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onDeleteClicked();
                        }
                });

                REFRESH.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onRefreshClicked();
                        }
                });

                // Mode 0 hides settings and cache and sets a menu title; mode 1 shows settings
                // with a different title; modes 2 and 5 set the alternate header, with 2 also
                // showing SHARE; modes 3 and 4 both hide reset; mode 6 hides archive. Any other
                // mode changes nothing and shows the layout as inflated.
                switch (mode) {
                        case 0:
                                SETTINGS.setVisibility(View.GONE);
                                CACHE.setVisibility(View.GONE);
                                menuTitle.setText(activity.getString(R.string.kesjz_f8zmwv67nc5l8xdszs9ee706hlpx3jyv9mo));
                                break;

                        case 5:
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                break;

                        case 1:
                                SETTINGS.setVisibility(View.VISIBLE);
                                menuTitle.setText(activity.getString(R.string.msz2j57pczntgvf7z7k8wp96icx55m2_amx5zaoiy));
                                break;

                        case 2:
                                SHARE.setVisibility(View.VISIBLE);
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                break;

                        case 3:
                                RESET.setVisibility(View.GONE);
                                break;

                        case 4:
                                RESET.setVisibility(View.GONE);
                                break;

                        case 6:
                                ARCHIVE.setVisibility(View.GONE);
                                break;
                }

                menuDialog.show();
        }


        /**
         * Per-item menu for a SongDetail. video must not be null, because its title, rank and year
         * are read. Visibility is set in layers: the mode switch, then the
         * AppConstants.forceUpdate, rank and mode 6 checks for the text and VIEW row, then the
         * year check, then an unconditional block at the end, so later steps override earlier
         * ones.
         */
        public static void showVideoMenuDialog(final Context activity, final SongDetail video, int mode, final PlaylistActionCallback callback) {
                if (menuDialog != null)
                        dismissMenuDialog();
                menuDialog = new Dialog(activity, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                DialogStyler.applyStyle(menuDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                menuDialog.setContentView(R.layout.u050ia1vtuws2wyo3vrrrwmmjs1aoh2w7kaw_1euh);
                // The window title comes from the item itself rather than from a caller string.
                menuDialog.setTitle(video.getTitle());
                TextView head = menuDialog.findViewById(R.id.mfju_hc_g2p8l5ohibe0htmtk5na5_g4cpaqyftj2);
                TextView back =  menuDialog.findViewById(R.id.u9lbozh8lst6vlxg32oqg49ws0r6t5pt6bs5_p6tm);
                TextView menuTitle = menuDialog.findViewById(R.id.e67ctsvopu8_0calxgdkin310wnw7vimmwneqa5pg);
                LinearLayout EDIT = menuDialog.findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
                LinearLayout SHARE = menuDialog.findViewById(R.id.xqbiegiip5nygdx62b2iubiqxg_el7t_usxl9bg2m);
                LinearLayout SETTINGS = menuDialog.findViewById(R.id.yn1p2gplera0nag6gtyg4t5mj211wy8yw7z023poh);
                LinearLayout UNDO = menuDialog.findViewById(R.id.qxd1bpaudsye9ep48uojcir_bz7i96q4pirgta4n8);
                
                LinearLayout ADD = menuDialog.findViewById(R.id.mqniskc00gstp6ugkavayu2elfainche6e0uju058);
                LinearLayout SAVE = menuDialog.findViewById(R.id.j3c8l76x4jbfcslnze6cjd9kduyqco5f3sznz_3u4);
                LinearLayout QUEUE = menuDialog.findViewById(R.id.j_qgomno_5_ju41d6rn1f7h2jptgf640lq8kzqlu2);
                LinearLayout CLONE = menuDialog.findViewById(R.id.l76q6mlk9xs3adtg_yzkyim69iizbq_48xm4ln5x0);
                LinearLayout LOCAL = menuDialog.findViewById(R.id.tbsdfaj8j1l8luxj7cw7_wlef_4iu7ve22_o7jd8l);

                LinearLayout REFRESH = menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
                LinearLayout CACHE = menuDialog.findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);
                LinearLayout VIEW = menuDialog.findViewById(R.id.hrxbya7lot9mihwt94267bdetel7qg6spx1yaxoqx);
                LinearLayout BUNDLE = menuDialog.findViewById(R.id.t_gq78ilbesmoxo0ur53ze7r786fi4o6nnjmp2a3w);
                LinearLayout Settings = menuDialog.findViewById(R.id.n4u9uv3n2s18s79xjylwfwg10exy2k2gla9i3eqo_);
                LinearLayout REMOVE = menuDialog.findViewById(R.id.ep8ihf2j6g1tpt4gesatsv56e0uijpfzh_oafaabm);


                EDIT.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onEditClicked();
                        }
                });

                SETTINGS.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onSettingsClicked();
                        }
                });

                UNDO.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onUndoClicked();
                        }
                });

                QUEUE.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onQueueClicked();
                        }
                });

                CLONE.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCloneClicked();
                        }
                });

                LOCAL.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {callback.onLocalClicked();}
                });


                REFRESH.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onRefreshClicked();
                        }
                });

                CACHE.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCacheClicked();
                        }
                });

                ADD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onAddClicked();
                        }
                });

                SAVE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onSaveClicked(); }
                });

                VIEW.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onViewClicked();
                        }
                });

                BUNDLE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onBundleClicked();
                        }
                });

                Settings.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onOptionsClicked();
                        }
                });

                REMOVE.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onRemoveClicked();
                        }
                });

                // Mode 0 hides settings, sets a title and shows refresh; modes 1 and 2 set their
                // own titles and show refresh, with 2 also switching the header; mode 3 hides
                // refresh; mode 6 hides most action rows. Other modes leave rows as the layout
                // defines them.
                switch (mode) {
                        case 0:
                                SETTINGS.setVisibility(View.GONE);
                                menuTitle.setText(activity.getString(R.string.kesjz_f8zmwv67nc5l8xdszs9ee706hlpx3jyv9mo));
                                REFRESH.setVisibility(View.VISIBLE);
                                break;

                        case 1:
                                menuTitle.setText( activity.getString(R.string.q1_u6iget739yt1sayw23427jbfwxmu2kr8lvsuk1));
                                REFRESH.setVisibility(View.VISIBLE);
                                break;

                        case 2:
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                menuTitle.setText(activity.getString(R.string.zlto5fb_emvu6d32l4hkhpe9dlfrt3l1xmge56uu_));
                                REFRESH.setVisibility(View.VISIBLE);
                                break;

                        case 3:
                                REFRESH.setVisibility(View.GONE);
                                break;

                        case 6:
                                ADD.setVisibility(View.GONE);
                                SAVE.setVisibility(View.GONE);
                                UNDO.setVisibility(View.GONE);
                                QUEUE.setVisibility(View.GONE);
                                CLONE.setVisibility(View.GONE);
                                SETTINGS.setVisibility(View.GONE);
                                CACHE.setVisibility(View.GONE);
                                BUNDLE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.GONE);
                                LOCAL.setVisibility(View.GONE);
                                Settings.setVisibility(View.GONE);
                                break;

                    }

                // With AppConstants.forceUpdate set, only the text changes here and VIEW is left
                // as the switch set it; otherwise the rank and mode checks below pick the text.
                if (AppConstants.forceUpdate)
                        back.setText(activity.getString(R.string.md6kzzg7v1zvc672m3wh7uiul4tlf04mqlhxqlp7q));
                else
                {
                        // Rank 0 picks one label; any other rank picks another and hides VIEW.
                        // Mode 6 then overrides both, so for mode 6 and rank 5 the first label is
                        // restored and VIEW shown again before the later steps run.
                        if (video.getRank() == 0) {
                                back.setText(activity.getString(R.string.rka4p7s_yabbcohogx6khr5mjw4zrbf3id6tk5q83));
                        } else {
                                back.setText(activity.getString(R.string.oggv0h3cp5x31dmq5k7faq8lghl9kvtau2pvow5p0));
                                VIEW.setVisibility(View.GONE);
                        }
                        if (mode == 6) {
                                back.setText(activity.getString(R.string.rka4p7s_yabbcohogx6khr5mjw4zrbf3id6tk5q83));
                                VIEW.setVisibility(View.VISIBLE);
                        }
                }

                // A year value of 1 hides cache, queue and VIEW; otherwise queue is shown unless
                // mode is 6.
                if ( video.getYear() == 1 ) {
                        CACHE.setVisibility(View.GONE);
                        QUEUE.setVisibility(View.GONE);
                        VIEW.setVisibility(View.GONE);
                }
                else if (mode != 6)
                {
                        QUEUE.setVisibility(View.VISIBLE);
                }
                CLONE.setVisibility(View.GONE);

                if (!AppConstants.loadThumbnails)
                        VIEW.setVisibility(View.GONE);

                // This block runs for every mode and item and hides these rows whatever the steps
                // above decided, so the rows that can end up visible are EDIT, SHARE, SETTINGS,
                // CACHE, REFRESH and REMOVE, as set by mode and year.
                VIEW.setVisibility(View.GONE);
                ADD.setVisibility(View.GONE);
                SAVE.setVisibility(View.GONE);
                UNDO.setVisibility(View.GONE);

                QUEUE.setVisibility(View.GONE);

                CLONE.setVisibility(View.GONE);

                BUNDLE.setVisibility(View.GONE);
                LOCAL.setVisibility(View.GONE);
                Settings.setVisibility(View.GONE);
                menuDialog.show();
        }


        /**
         * Compact menu with four rows, each forwarding to a different ActivityCallbacks method:
         * EDIT calls onDestroy, ADD calls onPause, PAUSE calls onCreate and VIDEO calls onResume.
         * The title argument only reaches the window title.
         */
        public static void showSmallMenuDialog(Context activity, String title, int mode, final ActivityCallbacks callback) {
                if (menuDialog != null)
                        dismissMenuDialog();
                menuDialog = new Dialog(activity, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                DialogStyler.applyStyle(menuDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
                menuDialog.setContentView(R.layout.xw8lcivc5oirj_4ilmjm3gk77op0wa2gdmrn71sl7);
                menuDialog.setTitle(title);
                TextView head = menuDialog.findViewById(R.id.js0675moxazc6yho5jhshtdjknimk7oi9wa6gycl4);
                TextView menuTitle = menuDialog.findViewById(R.id.e67ctsvopu8_0calxgdkin310wnw7vimmwneqa5pg);
                LinearLayout EDIT = menuDialog.findViewById(R.id.u9vei6l9nls17p8nozl_w78xpmxaefa4400omrvqy);
                LinearLayout ADD = menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
                LinearLayout PAUSE = menuDialog.findViewById(R.id.gk2z_5e3zhr9072nmht7tg0nizjw9dgjlgbb7cyzx);
                LinearLayout VIDEO = menuDialog.findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);

                EDIT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onDestroy();
                        }
                });

                ADD.setOnClickListener(new View.OnClickListener() {
                        @Override
                          public void onClick(View v) {
                                  callback.onPause();
                          }
                });

                PAUSE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCreate();
                        }
                });

                VIDEO.setOnClickListener(new View.OnClickListener() {
                        @Override
                          public void onClick(View v) {
                                  callback.onResume();
                          }
                });

                // Mode 18 shows ADD with its own menu title and hides EDIT; any other mode hides
                // ADD and shows EDIT, which the lines after the switch hide again.
                switch (mode) {

                        case 18 :
                                ADD.setVisibility(View.VISIBLE);
                                menuTitle.setText(activity.getString(R.string.cjt9c68rjuekla_trcj9n49112gvwvi07lo2d9jrd));
                                EDIT.setVisibility(View.GONE);
                                break;

                        default:
                                ADD.setVisibility(View.GONE);
                                EDIT.setVisibility(View.VISIBLE);
                                break;
                 }
                // Applied after the switch for every mode, so EDIT and PAUSE always end hidden;
                // ADD is visible only in mode 18, and VIDEO keeps its layout visibility.
                EDIT.setVisibility(View.GONE);
                PAUSE.setVisibility(View.GONE);
                menuDialog.show();
        }


        /**
         * Menu with the most rows, each forwarding to one DialogActionListener method. The mode
         * picks a preset of visible rows and texts; modes without a case, for example 27, show the
         * layout as inflated. Regardless of mode, AppConstants.forceUpdate replaces the UPLOAD
         * text at the end.
         */
        public static void showExtendedMenuDialog(Context activity, String title, int mode, final DialogActionListener callback) {
                if (menuDialog != null)
                        dismissMenuDialog();
                menuDialog = new Dialog(activity, R.style.i5pj_qif57rd67dgt9_20_9vfpwv85p9t16yy5wtv);
                DialogStyler.applyStyle(menuDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                menuDialog.setContentView(R.layout.m9oter32u5gu3uxla7cy094suy16sm_q1_u0hmd5n);
                menuDialog.setTitle(title);
                TextView head = menuDialog.findViewById(R.id.mfju_hc_g2p8l5ohibe0htmtk5na5_g4cpaqyftj2);
                // The view stored as back is looked up by the same id that other menus use as
                // their menu title.
                TextView back =  menuDialog.findViewById(R.id.e67ctsvopu8_0calxgdkin310wnw7vimmwneqa5pg);
                TextView UPLOAD =  menuDialog.findViewById(R.id.u9lbozh8lst6vlxg32oqg49ws0r6t5pt6bs5_p6tm);
                TextView top = menuDialog.findViewById(R.id.js0675moxazc6yho5jhshtdjknimk7oi9wa6gycl4);
                LinearLayout EDIT = menuDialog.findViewById(R.id.g40mf07sr3q2w6nxwju07elpiuufoijwdvawqqrum);
                LinearLayout ADD = menuDialog.findViewById(R.id.xqbiegiip5nygdx62b2iubiqxg_el7t_usxl9bg2m);
                LinearLayout SAVE = menuDialog.findViewById(R.id.u9vei6l9nls17p8nozl_w78xpmxaefa4400omrvqy);
                LinearLayout QUEUE = menuDialog.findViewById(R.id.m6_01c3557s9dxtsw7ycp_rjdx7grwe57etv8yo5_);
                LinearLayout CLONE = menuDialog.findViewById(R.id.n57fj3zo60pa5oca8h26n_nclv5ir_h2kz31us351);
                LinearLayout SHARE = menuDialog.findViewById(R.id.hrxbya7lot9mihwt94267bdetel7qg6spx1yaxoqx);
                LinearLayout RESET = menuDialog.findViewById(R.id.i89sf1ogo33en2rt5tz_c8uqitqkan1j6eisa6nrv);
                LinearLayout FIX = menuDialog.findViewById(R.id.mqniskc00gstp6ugkavayu2elfainche6e0uju058);
                LinearLayout DOWNLOAD = menuDialog.findViewById(R.id.j3c8l76x4jbfcslnze6cjd9kduyqco5f3sznz_3u4);
                LinearLayout Settings = menuDialog.findViewById(R.id.n4u9uv3n2s18s79xjylwfwg10exy2k2gla9i3eqo_);
                LinearLayout CLEAR = menuDialog.findViewById(R.id.h2r2x0nxhx0oeoai7zg54io9d9xt3lw8eou94hcsm);

                EDIT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onEditClicked();
                        }
                });

                ADD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onAddClicked();
                        }
                });

                SAVE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onSaveClicked();
                        }
                });

                QUEUE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onQueueClicked();
                        }
                });

                CLONE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onCloneClicked();
                        }
                });

                SHARE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onShareClicked();
                        }
                });

                RESET.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onResetClicked();  }
                });

                FIX.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { callback.onFixClicked(); }
                });

                DOWNLOAD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onDownloadClicked();
                        }
                });

                CLEAR.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onClearClicked();
                        }
                });

                Settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                callback.onSettingsClicked();
                        }
                });

                // Modes 34, 36 and 38 share one preset that leaves only share, reset and settings
                // possibly visible; 25 and 35 show save with their own top texts; 26 shows queue
                // only; 30 sets three texts and shows most rows; 31, 32 and 33 each show small
                // sets, with 33 the only one that shows CLEAR.
                switch (mode) {
                        case 31:
                                QUEUE.setVisibility(View.VISIBLE);
                                SAVE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.GONE);
                                SHARE.setVisibility(View.VISIBLE);
                                CLEAR.setVisibility(View.GONE);
                                break;

                        case 32:
                                QUEUE.setVisibility(View.GONE);
                                SAVE.setVisibility(View.VISIBLE);
                                EDIT.setVisibility(View.VISIBLE);
                                SHARE.setVisibility(View.VISIBLE);
                                CLEAR.setVisibility(View.GONE);
                                FIX.setVisibility(View.VISIBLE);
                                DOWNLOAD.setVisibility(View.VISIBLE);
                                break;

                        case 35:
                                QUEUE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.GONE);
                                SHARE.setVisibility(View.GONE);
                                CLEAR.setVisibility(View.GONE);
                                SAVE.setVisibility(View.VISIBLE);
                                top.setText(activity.getString(R.string.lggggbv500nt46_9nhjejd_f8_uvtcm91yesa69y8));
                                break;

                        // The three labels fall through to one body, so changing this preset
                        // affects all three modes.
                        case 36:
                        case 38:
                        case 34:
                        QUEUE.setVisibility(View.GONE);
                        SAVE.setVisibility(View.GONE);
                        EDIT.setVisibility(View.GONE);
                        ADD.setVisibility(View.GONE);
                        CLONE.setVisibility(View.GONE);
                        FIX.setVisibility(View.GONE);
                        DOWNLOAD.setVisibility(View.GONE);
                        CLEAR.setVisibility(View.GONE);
                        SHARE.setVisibility(View.VISIBLE);
                        break;

                        case 25:
                                QUEUE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.GONE);
                                ADD.setVisibility(View.GONE);
                                CLONE.setVisibility(View.GONE);
                                FIX.setVisibility(View.GONE);
                                DOWNLOAD.setVisibility(View.GONE);
                                CLEAR.setVisibility(View.GONE);
                                SHARE.setVisibility(View.GONE);
                                SAVE.setVisibility(View.VISIBLE);
                                top.setText(activity.getString(R.string.wkpargs7thdd8vr9bg6ch5zp11mjfdjkawyx99xjp));
                                break;

                        case 26:
                                EDIT.setVisibility(View.GONE);
                                ADD.setVisibility(View.GONE);
                                CLONE.setVisibility(View.GONE);
                                FIX.setVisibility(View.GONE);
                                DOWNLOAD.setVisibility(View.GONE);
                                CLEAR.setVisibility(View.GONE);
                                SHARE.setVisibility(View.GONE);
                                SAVE.setVisibility(View.GONE);
                                QUEUE.setVisibility(View.VISIBLE);
                                back.setText(activity.getString(R.string.vthxiiflla5a1rs561c4f8ulrxjhk0s3hgva9uim7));
                                break;

                        case 30:
                                back.setText(activity.getString(R.string.xejpf0xcfr8zks4j6utk7jn1iwxnoio3hq50r5r2c));
                                head.setText(activity.getString(R.string.fhss3ak2r1ygobnbync5yrahuisbv6rakk20r1_wu));
                                UPLOAD.setText(activity.getString(R.string.sq8rsttk2mp0h5_jbtopvoqecncpg7_imyc9yzbar));
                                QUEUE.setVisibility(View.VISIBLE);
                                SAVE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.VISIBLE);
                                ADD.setVisibility(View.VISIBLE);
                                SHARE.setVisibility(View.VISIBLE);
                                FIX.setVisibility(View.GONE);
                                DOWNLOAD.setVisibility(View.GONE);
                                CLEAR.setVisibility(View.GONE);
                                CLONE.setVisibility(View.VISIBLE);
                                Settings.setVisibility(View.VISIBLE);
                                break;

                        case 33:
                                QUEUE.setVisibility(View.GONE);
                                SAVE.setVisibility(View.GONE);
                                EDIT.setVisibility(View.GONE);
                                ADD.setVisibility(View.GONE);
                                SHARE.setVisibility(View.GONE);
                                CLONE.setVisibility(View.VISIBLE);
                                FIX.setVisibility(View.GONE);
                                DOWNLOAD.setVisibility(View.GONE);
                                CLEAR.setVisibility(View.VISIBLE);
                                break;
                }

                // Runs after the switch, so with forceUpdate it overrides the UPLOAD text that
                // mode 30 sets.
                if (AppConstants.forceUpdate)
                        UPLOAD.setText(activity.getString(R.string.v0yez80_sdjje2bb490q2dszg7vt_cxuk_08pxlp9));

                menuDialog.show();
        }

        /**
         * List picker over links using IndexedListAdapter. Item clicks go to the caller's listener
         * and the add row opens showInputWithChoice with editListener. The title argument must not
         * be null, because its length is read; pass an empty string to keep the mode-based title.
         */
        public static void showListDialog(final Context context, ArrayList<MediaItem> links, AdapterView.OnItemClickListener listener, final PairIntListener editListener, int mode, String title) {
                if (listDialog != null)
                        dismissListDialog();
                listDialog = new Dialog(context);

                DialogStyler.applyStyle(listDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
                listDialog.setContentView(R.layout.wul_rlbi8gxy7_h55efs5v0tl_6wupk3aebb6_c86);
                // Mode 0 and mode 1 each pick their own resource title; any other mode, for
                // example 2, uses a third.
                String titleString = (mode == 0) ? context.getString(R.string.lhtttojcppz6s4ubiaxsxgqulnd7jw8dml2x2p64m) : (mode == 1) ?
                        context.getString(R.string.l7dhmzzxpqbvx4qgie5zsw_j97_krig1hhwf_xj_n) : context.getString(R.string.y1_3mnlf0cj30pwktvlmjryq628dw2ul3qe4fd_nx);
                listDialog.setTitle(titleString);

                // A non-empty caller title replaces the mode-based one set just above.
                if (title.length() > 0)
                        listDialog.setTitle(title);

                LinearLayout addLayout = listDialog.findViewById(R.id.jx81_97kn9epihhjis8g_nb32cjclfcpvv1twvoj4);
                addLayout.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Opens a text input on top of this list; it uses editDialog, so
                                // the list dialog stays open underneath and the caller's
                                // editListener receives the text and chosen index.
                                showInputWithChoice(context, editListener, mode);
                        }
                });

                ListView list = listDialog.findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
                Button CLOSE = listDialog.findViewById(R.id.jt8doas_qgxd7vv_2pz1nwv2k7e5c2v5ppjcgumg4);
                Button SAVE = listDialog.findViewById(R.id.gdxmtiindblrkpxp_v8gh54ax3v11ujlhasxlqsh5);
                CLOSE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                dismissListDialog();
                        }
                });

                // The adapter receives null for its third argument and the mode, so rows can
                // differ by mode in the same way as the title.
                list.setAdapter(new IndexedListAdapter(context, links, null, mode));
                list.setOnItemClickListener(listener);
                listDialog.show();
        }

        /**
         * Option picker stored in adsDialog, so it replaces an open apps dialog and vice versa.
         * The click listener goes to the RegionListAdapter rather than the ListView, so row clicks
         * depend on how that adapter attaches it.
         */
        public static void showAdapterListDialog(Context context, String title, ArrayList<Option> links, View.OnClickListener clickListener) {
                if (adsDialog != null)
                        dismissAdsDialog();
                adsDialog = new Dialog(context);

                DialogStyler.applyStyle(adsDialog, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);

                adsDialog.setContentView(R.layout.u1r1zfzng8rtzqdeetr_6nqmw3f4jqa7_789689_p);
                adsDialog.setTitle(title);

                ListView list = adsDialog.findViewById(R.id.qdoi4p0f_m7b4kq2gvdiyldinix7184j1taowdw1u);
                list.setAdapter(new RegionListAdapter(context, links, clickListener));
                // Fast scroll adds the drag thumb, which helps when the option list is long.
                list.setFastScrollEnabled(true);
                adsDialog.show();
        }

        /**
         * Shows a list of VideoInfo entries as promoted apps with a close icon. Tapping a row
         * opens either a market: store link or a plain link, depending on the entry's comment
         * count. An empty list hides the ListView and shows the title view instead. list must not
         * be null.
         */
        public static void showAdsDialog(final Context context, final ArrayList<VideoInfo> list)
        {
                if (adsDialog != null)
                        dismissAdsDialog();
                // Uses a different theme from the other dialogs and is not passed through
                // DialogStyler.
                adsDialog = new Dialog(context, R.style.i6v1skcphz_ytyrf04v9z1fua2d0e9lsrqft612h1);
                adsDialog.setContentView(R.layout.cgu23mhuf5dtkk41srkl51fs79ocs9w73_h2iut9l);
                adsDialog.setTitle( R.string.l74s9r27silgw9gbkqjplhag7tmfked8a3amf1mln );

                TextView title = adsDialog.findViewById( R.id.y3s4rknkeibd729nbohcnbox3p3w9yu4r_yyh24q_);
                ImageView close = adsDialog.findViewById( R.id.closeAdsDialog );
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) { dismissAdsDialog(); }
                });

                ListView appList = adsDialog.findViewById( R.id.u9r3l704jhk_tjt9u957xim5jc1pn1icvhrm8l44u );
                appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                VideoInfo item = list.get(position);
                                if (item.getComments() == 0)
                                {
                                        // The flag is set before the launch attempt, so it is true
                                        // even when no store app is installed and the toast below
                                        // is shown instead.
                                        PlaylistActivity.openedStoreLink = true;
                                        Uri uri = Uri.parse("market://details?id="+ Formatter.toPackageName(item.getUploader()));
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // ActivityNotFoundException is thrown when no installed
                                        // app handles the market: scheme; it is turned into a
                                        // resource toast.
                                        try {
                                                context.startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                                ToastUtils.showResToast(context, R.string.se2im_gf8wqhnyq60v7y2s548f7ijv3om09kut401);
                                        }
                                }
                                else
                                {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( item.getUploader() ));
                                        context.startActivity(intent);
                                }
                        }
                });

                // With zero entries no adapter is set and the list is hidden, so the title view
                // becomes the only content besides the close icon.
                if (list.size() > 0)
                {
                        appList.setAdapter(new MoreAppsListAdapter(context, list));
                }
                else
                {
                        title.setVisibility(View.VISIBLE);
                        appList.setVisibility(View.GONE);
                }
                adsDialog.show();
        }
}
