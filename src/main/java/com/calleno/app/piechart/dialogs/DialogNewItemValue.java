/*
 * Collects a tag, a number and a color in a dialog and appends them as a new item to the adapter's
 * list. The caller sets the adapter and the visibility callback, then opens the dialog through
 * showDialogNewItem. That method picks a random starting color from a shuffled list of default
 * colors and clears both text fields before showing. OK validates the input, builds a fresh
 * ItemValue, passes it to adapter.appendItem, calls the callback, hides the keyboard and
 * dismisses. Cancel only closes. The color button opens a picker whose choice lands in
 * colorItemValue through onColorSelected.
 */
package com.calleno.app.piechart.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.calleno.app.piechart.R;
import com.calleno.app.piechart.adapters.GraphicItemValueAdapter;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.interfaces.UiVisibilityInterface;
import com.calleno.app.piechart.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class DialogNewItemValue extends Dialog implements View.OnClickListener, ColorPickerDialogListener {

    private Context context;

    /**
     * This holds the list returned by Tools.getDefaultColors in the constructor. It is shuffled in
     * place before each open, and its first element becomes the starting color.
     */
    private ArrayList<Integer> defaultColors = new ArrayList<>();

    private MaterialButton btnOk, btnCancel, btnColor, btnDelete;

    private FrameLayout frameColor;

    private TextInputEditText inputTag, inputValue;

    private int colorItemValue = Color.WHITE;

    private GraphicItemValueAdapter adapter;

    private UiVisibilityInterface uiVisibilityInterface;

    private ColorPickerDialog colorPickerDialog;

    public DialogNewItemValue(Context context) {
        super(context);
        this.context = context;
        this.defaultColors = Tools.getDefaultColors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_item_value);

        btnOk = findViewById(R.id.btnDialogItemOk);
        btnCancel = findViewById(R.id.btnDialogItemCancel);
        btnColor = findViewById(R.id.btnDialogItemColor);
        btnDelete = findViewById(R.id.btnDialogItemDelete);

        inputTag = findViewById(R.id.inputDialogItemTag);
        inputValue = findViewById(R.id.inputDialogItemValue);

        frameColor = findViewById(R.id.frameDialogColor);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnColor.setOnClickListener(this);

        // Delete gets no click listener and onClick has no case for it, because this dialog only
        // adds items.
        btnDelete.setVisibility(View.GONE);

        // On the first open, showDialogNewItem calls show(), which runs onCreate. This second
        // shuffle therefore replaces the color picked there and paints the swatch now that
        // frameColor exists.
        Collections.shuffle(defaultColors);
        colorItemValue = defaultColors.get(0);
        frameColor.setBackgroundColor(colorItemValue);

        colorPickerDialog = ColorPickerDialog.newBuilder().setShowColorShades(false).create();
        colorPickerDialog.setColorPickerDialogListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogItemOk:
                setItemValue();
                break;

            case R.id.btnDialogItemCancel:
                hideKeyboard();
                if (isShowing()) {
                    dismiss();
                }
                break;

            case R.id.btnDialogItemColor:
                setColor();
                break;
        }
    }

    /**
     * Validation matches the edit dialog. An empty tag, an empty value or unparseable text each
     * set a field error and return, so nothing is appended and the dialog stays open.
     */
    private void setItemValue() {
        try {
            if (inputTag.length() == 0) {
                inputTag.setError(context.getString(R.string.validation_input_tag));
                return;
            }

            if (inputValue.length() == 0) {
                inputValue.setError(context.getString(R.string.validation_input_value));
                return;
            }

            String text = Tools.getValue(inputValue.getText().toString());
            float value = 0;

            // Text that does not parse shows the field error and adds nothing.
            try {
                value = Float.valueOf(text);
            } catch (Exception e) {
                inputValue.setError(context.getString(R.string.validation_input_value));
                return;
            }

            // A new object is built on every OK, so successive adds never share one ItemValue.
            ItemValue itemValue = new ItemValue();
            itemValue.setTag(Tools.getValueEditText(inputTag));
            itemValue.setValue(value);
            itemValue.setColor(colorItemValue);

            // Appending is left to the adapter, so this dialog never indexes the list itself.
            adapter.appendItem(itemValue);

            uiVisibilityInterface.uiVisibility();

            hideKeyboard();

            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // A failure here, such as an adapter or callback that was never set, only shows the
            // toast, and the dialog stays open.
            Tools.toastError(context);
        }
    }

    private void setColor() {
        try {
            hideKeyboard();
            // The context must be a FragmentActivity so the picker fragment can use its support
            // fragment manager. Any other context throws inside the try and ends in the toast.
            colorPickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null token is passed when no view has focus, which avoids calling getWindowToken
            // on null.
            inputMethodManager.hideSoftInputFromWindow((getCurrentFocus() == null)
                            ? null
                            : getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The chosen color replaces the random default for the next OK only. Reopening through
        // showDialogNewItem picks a new random color.
        this.colorItemValue = color;

        frameColor.setBackgroundColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    public void setAdapter(GraphicItemValueAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUiVisibilityInterface(UiVisibilityInterface uiVisibilityInterface) {
        this.uiVisibilityInterface = uiVisibilityInterface;
    }

    /**
     * The null checks cover the first call, before onCreate has found the views. On later calls
     * the same views are cleared, so a reopened dialog starts empty with a fresh random color. An
     * empty color list makes get(0) throw, which shows the toast without opening the dialog.
     */
    public void showDialogNewItem() {
        try {
            Collections.shuffle(defaultColors);
            colorItemValue = defaultColors.get(0);

            if (frameColor != null) {
                frameColor.setBackgroundColor(colorItemValue);
            }

            if (inputTag != null) {
                inputTag.setText("");
            }

            if (inputValue != null) {
                inputValue.setText("");
            }

            show();
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }
}
