/*
 * Checks the required-field helper on a real EditText: text passes and leaves no error, while
 * blank text fails and puts the message on the field. One field is reused, so each setText
 * replaces the last value.
 */
package com.elrenex.repairshop;

import android.widget.EditText;

import com.elrenex.repairshop.util.FieldValidation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The required-field check the entry forms stop on. */
@RunWith(RobolectricTestRunner.class)
public class FieldValidationTest {

    @Test
    public void filledFieldPassesAndBlankOneIsFlagged() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("Main road");
        assertTrue(FieldValidation.hasText(field.getContext(), field));
        assertNull(field.getError());

        // Three spaces count as no text, so whitespace alone does not satisfy the check.
        field.setText("   ");
        assertFalse(FieldValidation.hasText(field.getContext(), field));
        assertEquals("This field is required", field.getError().toString());
    }
}
