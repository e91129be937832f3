/*
 * Stand-in for com.travijuu.numberpicker, which no registry serves: only the members that the app
 * calls, written from its callers.
 */
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

/** A value between min and max, changed by unit with - and + or typed in the display. */
public class NumberPicker extends LinearLayout {

    private final int min;
    private final int max;
    private final int unit;
    private int value;
    private final EditText display;
    private ValueChangedListener valueChangedListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        min = attributes.getInteger(R.styleable.NumberPicker_min, 0);
        max = attributes.getInteger(R.styleable.NumberPicker_max, 999999);
        unit = attributes.getInteger(R.styleable.NumberPicker_unit, 1);
        value = attributes.getInteger(R.styleable.NumberPicker_value, min);
        attributes.recycle();

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.number_picker_layout, this, true);
        display = findViewById(R.id.display);
        Button decrement = findViewById(R.id.decrement);
        Button increment = findViewById(R.id.increment);
        decrement.setOnClickListener(view -> change(value - unit, ActionEnum.DECREMENT));
        increment.setOnClickListener(view -> change(value + unit, ActionEnum.INCREMENT));
        display.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    change(Integer.parseInt(display.getText().toString()), ActionEnum.MANUAL);
                } catch (NumberFormatException e) {
                    setValue(value);
                }
            }
            return false;
        });
        setValue(value);
    }

    private void change(int newValue, ActionEnum action) {
        if (newValue < min || newValue > max) {
            setValue(value);
            return;
        }
        boolean changed = newValue != value;
        setValue(newValue);
        if (changed && valueChangedListener != null) {
            valueChangedListener.valueChanged(newValue, action);
        }
    }

    /** Shows the value without telling the listener. */
    public void setValue(int value) {
        if (value >= min && value <= max) {
            this.value = value;
        }
        display.setText(String.valueOf(this.value));
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }
}
