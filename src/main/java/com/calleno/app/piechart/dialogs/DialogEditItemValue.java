/*
 * Lets the user edit or delete one existing entry of the adapter's item list in a dialog. Before
 * the dialog is first shown, the caller must set the item, its position, the adapter and the
 * visibility callback through the setters, because onCreate fills the form from the item at once
 * through setData. OK validates the tag and value, writes them and the chosen color into the list
 * entry at itemPosition and notifies the adapter. Delete removes that entry. Both then call the
 * visibility callback, hide the keyboard and dismiss. The color button opens a color picker whose
 * choice comes back through onColorSelected and is held until OK.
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

public class DialogEditItemValue extends Dialog implements View.OnClickListener, ColorPickerDialogListener {

    private Context context;

    private MaterialButton btnOk, btnCancel, btnColor, btnDelete;

    private FrameLayout frameColor;

    private TextInputEditText inputTag, inputValue;

    /**
     * colorItemValue starts as white and is replaced by the item's own color in setData.
     * itemPosition defaults to 0, so without setItemPosition the first list entry is the one
     * edited or deleted.
     */
    private int colorItemValue = Color.WHITE, itemPosition = 0;

    private ItemValue itemValue;

    private GraphicItemValueAdapter adapter;

    private UiVisibilityInterface uiVisibilityInterface;

    private ColorPickerDialog colorPickerDialog;

    public DialogEditItemValue(Context context) {
        super(context);
        this.context = context;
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

        // The layout is shared with DialogNewItemValue, which hides this button, so it is made
        // visible here.
        btnDelete.setVisibility(View.VISIBLE);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // setData runs after every findViewById, so its view null checks pass as long as the
        // layout has those ids.
        setData();

        // The picker hides color shades and reports back to this dialog as its listener, so a
        // picked color arrives in onColorSelected.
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

            case R.id.btnDialogItemDelete:
                deleteItem();
                break;
        }
    }

    /**
     * The checks run in order: empty tag, then empty value, then parsing. Each failure puts an
     * error on its field and returns, leaving the dialog open with nothing changed.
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

            // The raw field text passes through Tools.getValue before Float.valueOf, so "12.5"
            // becomes 12.5f, while text that cannot be parsed, such as "abc", throws.
            String text = Tools.getValue(inputValue.getText().toString());
            float value = 0;

            // Text that does not parse shows the field error and changes nothing.
            try {
                value = Float.valueOf(text);
            } catch (Exception e) {
                inputValue.setError(context.getString(R.string.validation_input_value));
                return;
            }

            // The entry is taken from the adapter's list at itemPosition, not from the itemValue
            // field, so the edit lands on whatever entry sits at that index now. An index out of
            // range throws and ends in the toast.
            ItemValue itemValue = adapter.getItemValues().get(itemPosition);
            itemValue.setTag(Tools.getValueEditText(inputTag));
            itemValue.setValue(value);
            itemValue.setColor(colorItemValue);

            // The same object is stored back at its index, and notifyItemChanged redraws only that
            // row.
            adapter.getItemValues().set(itemPosition, itemValue);
            adapter.notifyItemChanged(itemPosition);

            // The callback runs only after the list has changed, so the host reacts to the updated
            // items.
            uiVisibilityInterface.uiVisibility();

            hideKeyboard();

            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // Any other failure, such as a missing adapter or callback, shows a generic error
            // toast and leaves the dialog open.
            Tools.toastError(context);
        }
    }

    private void deleteItem() {
        try {
            // remove(int) deletes by index and shifts later entries down by one, so the
            // notifyItemRemoved call uses that same index.
            adapter.getItemValues().remove(itemPosition);
            adapter.notifyItemRemoved(itemPosition);

            uiVisibilityInterface.uiVisibility();

            hideKeyboard();

            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    private void setColor() {
        try {
            hideKeyboard();
            // The context is cast to FragmentActivity because the picker is a fragment shown
            // through the support fragment manager. If the context is not a FragmentActivity, the
            // cast throws and only the toast appears. The keyboard is hidden first so it does not
            // cover the picker.
            colorPickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, a null token is passed instead of calling getWindowToken on
            // null.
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
        // The color is only stored and painted on the swatch. The item itself changes only when OK
        // is pressed, so Cancel discards it.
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

    private void setData() {
        try {
            // If itemValue was never set, this read throws and only the error toast shows, leaving
            // the form at its layout defaults.
            colorItemValue = itemValue.getColor();

            if (frameColor != null) {
                frameColor.setBackgroundColor(colorItemValue);
            }

            if (inputTag != null) {
                Tools.setValueEditText(inputTag, itemValue.getTag());
            }

            // The value field stays blank when the item holds Tools.DEFAULT_VALUE. Otherwise the
            // float is written with String.valueOf, so 3 shows as "3.0".
            if (inputValue != null && itemValue.getValue() != Tools.DEFAULT_VALUE) {
                inputValue.setText(String.valueOf(itemValue.getValue()));
            }
        } catch (Exception e) {
            Tools.toastError(context);
        }
    }

    /**
     * The item is only stored here and is read by setData when onCreate runs, so it must be set
     * before the dialog's first show.
     */
    public void setItemValue(ItemValue itemValue) {
        this.itemValue = itemValue;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
