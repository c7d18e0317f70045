/*
 * Tests the age policy dialog that AdManager.showAgePolicy opens. The newest dialog is taken from
 * ShadowDialog. The privacy meta-data value becomes part of the link the dialog opens. The
 * birthday field opens a second dialog with year and month pickers, whose confirm refuses the
 * placeholder entries, fills in the field and sets the age. Yes is refused until a date is picked.
 * Once one is, yes closes the dialog, stores the choice and the age, and starts the SDK's data
 * load.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.SdkBoot;
import com.ew.sdk.nads.service.AdConfigService;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AgePolicyTest {
    private Activity activity;
    private Dialog policy;

    @Before
    public void setUp() throws Exception {
        AppStart.mApp = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Set in the package's application meta-data, where the dialog reads the privacy page it
        // opens.
        meta.putString("PRIVACY_POLICY_URL", "privacy-page");
        shadowOf(AppStart.mApp.getPackageManager())
                .getInternalMutablePackageInfo(AppStart.mApp.getPackageName()).applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().showAgePolicy(activity);
        policy = ShadowDialog.getLatestDialog();
    }

    private TextView birthday() {
        return (TextView) policy.findViewById(R.id.ew_birthday);
    }

    /** Opens the picker from the birthday field, sets both pickers and confirms. */
    private Dialog pick(int year, int month) {
        birthday().performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.ew_numberPickerView)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.ew_numberPickerView2)).setValue(month);
        // The confirm id is spelled this way in the resources.
        picker.findViewById(R.id.ew_confim).performClick();
        return picker;
    }

    private static int ageBornJune1995() {
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        // Counts the birthday as not yet reached when the month is before June, or is June before
        // the 13th. In that case one is taken off the year difference.
        boolean before = month < 6 || (month == 6 && now.get(Calendar.DATE) < 13);
        return now.get(Calendar.YEAR) - 1995 - (before ? 1 : 0);
    }

    @Test
    public void policyLinkOpensAndYesStoresTheAgeAndStartsTheLoad() throws Exception {
        assertTrue(policy.isShowing());
        TextView url = (TextView) policy.findViewById(R.id.ew_url);
        ClickableSpan[] spans = ((Spanned) url.getText()).getSpans(0, url.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(url);
        Intent opened = shadowOf(AppStart.mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://sites.google.com/site/privacy-page", opened.getDataString());

        // No date yet: yes is refused.
        policy.findViewById(R.id.ew_yes).performClick();
        assertTrue(policy.isShowing());
        assertTrue(Constant.isShowAgePolicy);

        pick(97, 7);
        // An empty saved config lets the load that yes starts read a config.
        SdkBoot.writeConfig("{}");
        policy.findViewById(R.id.ew_yes).performClick();
        assertFalse(policy.isShowing());
        assertFalse(Constant.isShowAgePolicy);
        // The stored flag defaults to true, so false here shows that yes saved it.
        assertFalse(AppStart.cache.getBoolean("age_policy", true));
        assertEquals(ageBornJune1995(), Constant.agreeChildren);
        assertTrue(AdConfigService.getInstance().isInitData);
    }

    @Test
    public void pickerRefusesPlaceholdersAndSetsMonthAndYear() {
        birthday().performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker years = (NumberPicker) picker.findViewById(R.id.ew_numberPickerView);
        NumberPicker months = (NumberPicker) picker.findViewById(R.id.ew_numberPickerView2);
        // 202 years and 13 months: each list has a "---" placeholder, at displayed index 95 and
        // index 5.
        assertEquals(202, years.getDisplayedValues().length);
        assertEquals("---", years.getDisplayedValues()[95]);
        assertEquals(13, months.getDisplayedValues().length);
        assertEquals("---", months.getDisplayedValues()[5]);

        // The defaults (96, 6) are the placeholders; so is each one alone.
        picker.findViewById(R.id.ew_confim).performClick();
        // Any placeholder, in either picker, gives this toast and keeps the picker open.
        assertEquals(" Year or month cannot be empty ！", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Clears the toast count, so the two refusals below count as 1 and then 2.
        ShadowToast.reset();
        years.setValue(97);
        picker.findViewById(R.id.ew_confim).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        years.setValue(96);
        months.setValue(7);
        picker.findViewById(R.id.ew_confim).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // The refused picks leave the field showing its placeholder text.
        assertEquals("MM/YYYY ", birthday().getText().toString());

        // Value 97 is 1995 (after the placeholder), 7 is June.
        years.setValue(97);
        picker.findViewById(R.id.ew_confim).performClick();
        assertFalse(picker.isShowing());
        assertEquals("06/1995 ", birthday().getText().toString());
        // The age is set on AdManager when the picker is confirmed, before yes is pressed.
        assertEquals(ageBornJune1995(), AdManager.getInstance().age);

        // Close restores the placeholder; a second picker keeps the lists as built once.
        policy.findViewById(R.id.ew_close).performClick();
        assertEquals("MM/YYYY ", birthday().getText().toString());
        // Value 130 is 33 past 97, so 1995 + 33 = 2028, and month value 13 is December.
        Dialog again = pick(130, 13);
        assertEquals(202, ((NumberPicker) again.findViewById(R.id.ew_numberPickerView)).getDisplayedValues().length);
        assertEquals(13, ((NumberPicker) again.findViewById(R.id.ew_numberPickerView2)).getDisplayedValues().length);
        assertEquals("12/2028 ", birthday().getText().toString());
    }
}
