/*
 * Stand-in for OptionsPickerView of the pickerview library (com.lvfq.pickerview), which no reachable registry
 * serves. A dialog with two linked wheels (the second shows the list that belongs to the first's choice) and a
 * confirm button that hands both positions to OnOptionsSelectListener.
 */
package com.lvfq.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lvfq.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2);
    }

    private final Dialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<? extends List<?>> options2Items;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> showOptions2(newVal));
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, -2, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(confirm);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue());
            }
        });
    }

    /**
     * options3Items and linkage are ignored, because this stub has only two always-linked wheels.
     * The library's picker can show a third wheel.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<?> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        setItems(wheel1, options1Items);
        showOptions2(0);
    }

    private void showOptions2(int options1) {
        setItems(wheel2, options2Items.get(options1));
    }

    private static void setItems(NumberPicker wheel, List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setWrapSelectorWheel(cyclic1);
        wheel2.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(option1);
        showOptions2(wheel1.getValue());
        wheel2.setValue(option2);
    }

    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                dialog.getContext().getResources().getDisplayMetrics());
        // Below API 29 the size is dropped, since NumberPicker.setTextSize exists only from API
        // 29. The library's picker applies it on any version.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            wheel1.setTextSize(px);
            wheel2.setTextSize(px);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
