/*
 * Checks the SMS text each command screen builds and hands to the messaging app. Each test opens a
 * command from a seeded profile through Screens.open, sets the screen's controls and compares what
 * send returns. A null return together with the error dialog's text covers validation. The
 * expected texts show the message's shape: unit prefix, password 1234, command code, then any
 * picked or typed values, so DR, 1234, 2 and ON make DR12342ON. Tests that send twice zero the
 * model's timestamp between sends so the ten-second limit does not block the second send.
 */
package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.belvelio.gsmstart.data.Command.CommandType.kBasicCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kPasswordCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kPickerCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kPickerNameInOutFieldCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kPickerTextFieldCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kPickerTriggtempCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kScheduleCommand;
import static se.belvelio.gsmstart.data.Command.CommandType.kTimerCommand;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import se.belvelio.gsmstart.data.PickerData;

@RunWith(RobolectricTestRunner.class)
public class SendTest extends Screens {

    /**
     * Selects relay 2 on a screen with a segmented control.
     */
    static void second(Activity screen) {
        ((RadioButton) screen.findViewById(R.id.radio_button_relay2)).setChecked(true);
    }

    @Test
    public void basicSendsPrefixPasswordSegmentAndCodeOnceIn10Seconds() throws Exception {
        // The first command with a segmented control; for the dual unit it gives DR, 1234, segment
        // 2 and the code ON.
        Activity screen = open(DUAL, command -> command.getSegmentedControl() != null);
        second(screen);
        assertEquals("DR12342ON", send(screen));
        // A send that goes through closes the screen.
        assertTrue(screen.isFinishing());
        // No log line may contain the phone number or the message body.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("0701234567") || item.msg.contains("DR12342ON"));
        }

        // The timestamp is not reset, so this send falls within ten seconds of the last one and is
        // refused with the time-check error.
        screen = open(DUAL, command -> command.getSegmentedControl() != null);
        assertNull(send(screen));
        assertEquals(text("TimeCheckBody"), error());
    }

    @Test
    public void basicPutsArrowsAfterTheCodeAddsTheSwitchAndResetClearsThePassword() throws Exception {
        Activity screen = open(HEATER, command -> command.getSegmentedControl() != null);
        second(screen);
        // On this unit the segment's arrow comes after the code: HC, 1234, SET, then >.
        assertEquals("HC1234SET>", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22, command -> command.getType() == kBasicCommand && command.getUiSwitch() != null);
        switchOn(screen);
        // With the switch on, an S is added after the STATUS code.
        assertEquals("SW1234STATUSS", send(screen));

        model.sentSMSTimeStamp = 0;
        // Sending RESETDATA also stores 0000 as the profile's password, which reloading confirms.
        send(open(SW22, command -> command.getCode().equals("RESETDATA")));
        model.init(RuntimeEnvironment.getApplication());
        assertEquals("0000", model.profiles.get(0).password);
    }

    @Test
    public void pickerAppendsItsRowsThenCodeTwo() throws Exception {
        open(HEATER, type(kPickerCommand));
        // The screen is rotated before anything is picked, so the picker must be rebuilt from
        // saved state.
        Activity screen = recreate();
        pick(screen, 0, "21");
        // The picked row 21 goes after SET, and the second code C follows it.
        assertEquals("HC1234SET21C", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kPickerCommand));
        pick(screen, 0, "TRIGGTEMP0");
        // For the SW22T, the picked row text is appended and nothing follows it.
        assertEquals("SW1234TRIGGTEMP0", send(screen));
    }

    @Test
    public void timerPadsTheMinutesThenAddsTheDirection() throws Exception {
        Activity screen = open(SW22, type(kTimerCommand));
        pick(screen, 0, "F");
        pick(screen, 1, "5");
        // Column 0 picks the direction F and column 1 the minutes 5. The minutes are padded to
        // three digits and go before the direction: TIMER, 005, F.
        assertEquals("SW1234TIMER005F", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22, type(kTimerCommand));
        switchOn(screen);
        // With the switch on, the timer sends TIMER0 and none of the picked values.
        assertEquals("SW1234TIMER0", send(screen));
    }

    @Test
    public void scheduleSendsTheHoursAndMinutesFromNow() throws Exception {
        Activity screen = open(SW22T, type(kScheduleCommand));
        // Sending before a time is chosen fails with the schedule error.
        assertNull(send(screen));
        assertEquals(text("ScheduleError"), error());

        // Away from a minute's turn, a time 7 h 6 min past this minute is 7 h 5 min and some seconds
        // away. Away from midnight, 23:59 lies past the time of day that ends the 99 h 59 min.
        Calendar now;
        while ((now = Calendar.getInstance()).get(Calendar.SECOND) == 0 || now.get(Calendar.SECOND) > 50
                || now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) == 0) {
            Thread.sleep(200);
        }
        // The target keeps this minute's start and adds 426 minutes: at 14:30:20 it becomes
        // 21:36:00, which is 7 h 5 min 40 s ahead and is sent as 07H05M.
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.SECOND, 0);
        at.add(Calendar.MINUTE, 7 * 60 + 6);
        screen.findViewById(R.id.button_select).performClick();
        // The dialog is opened before the rotation, so the dialog fragment must come back with the
        // rebuilt screen.
        screen = recreate();
        View dialog = dialog(screen);
        date(dialog, at);
        TimePicker time = time(dialog, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        dialog.findViewById(R.id.button_schedule_set).performClick();
        assertEquals("SW1234SCHED07H05M", send(screen));

        // A time before now is pulled up to now, and a day that ends past the limit down to it.
        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kScheduleCommand));
        screen.findViewById(R.id.button_select).performClick();
        dialog = dialog(screen);
        time = time(dialog, 0, 0);
        // 00:00 on the dialog's starting date is earlier than now, so the picker is moved up to
        // the current hour and minute.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), time.getHour() * 60 + time.getMinute());
        time(dialog, 23, 59);
        now.add(Calendar.MINUTE, 99 * 60 + 59);
        // The date is the limit's day; with now at 10:00 that is 13:59 four days on, and 23:59 on
        // that day is later, so 99H59M is sent.
        date(dialog, now);
        dialog.findViewById(R.id.button_schedule_set).performClick();
        assertEquals("SW1234SCHED99H59M", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kScheduleCommand));
        switchOn(screen);
        // With the switch on, SCHED0 is sent without any time.
        assertEquals("SW1234SCHED0", send(screen));
    }

    static View dialog(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag; idling first lets the fragment transaction
        // commit.
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("scheduleFragmentDialog")).getView();
    }

    static void date(View dialog, Calendar at) {
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
    }

    static TimePicker time(View dialog, int hour, int minute) {
        TimePicker time = dialog.findViewById(R.id.time_picker);
        time.setHour(hour);
        time.setMinute(minute);
        return time;
    }

    @Test
    public void addUserNeedsFourDigitsAfterThePickedSlot() throws Exception {
        Activity screen = open(SW22, type(kPickerTextFieldCommand));
        enter(screen, R.id.phone_number, "070");
        // A three-digit number fails the phone check.
        assertNull(send(screen));
        assertEquals(text("PhoneNumberError"), error());

        pick(screen, 0, "3");
        enter(screen, R.id.phone_number, "0701112233");
        // Slot 3 follows ADD, then the number: ADD, 3, 0701112233.
        assertEquals("SW1234ADD30701112233", send(screen));
    }

    @Test
    public void newPasswordIsSentAndKept() throws Exception {
        Activity screen = open(SW22, type(kPasswordCommand));
        enter(screen, R.id.password, "567");
        // Three digits are too few for a new password.
        assertNull(send(screen));
        assertEquals(text("PasswordError"), error());

        enter(screen, R.id.password, "5678");
        // The SMS still carries the old 1234 before PWD, while 5678 is stored as the profile's
        // password afterwards.
        assertEquals("SW1234PWD5678", send(screen));
        model.init(RuntimeEnvironment.getApplication());
        assertEquals("5678", model.profiles.get(0).password);
    }

    @Test
    public void nameInOutSendsUpToTenCharactersOrAnExclamationMark() throws Exception {
        Activity screen = open(ALARM, type(kPickerNameInOutFieldCommand));
        pick(screen, 0, "O2");
        // With the name field left empty, an exclamation mark follows the picked input O2.
        assertEquals("AL1234NAMEO2!", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(ALARM, type(kPickerNameInOutFieldCommand));
        enter(screen, R.id.name_inout, "Front doors");
        // "Front doors" is 11 characters, one more than allowed.
        assertNull(send(screen));
        assertEquals(text("NameInoutError"), error());
        enter(screen, R.id.name_inout, "Front door");
        // Ten characters pass and are sent after I1, the input the picker starts on.
        assertEquals("AL1234NAMEI1Front door", send(screen));
    }

    @Test
    public void triggerTemperaturePadsSignedDegreesThenAddsTheDirection() throws Exception {
        Activity screen = open(SW22T, type(kPickerTriggtempCommand));
        pick(screen, 1, "+7");
        // Column 1's +7 is sent as the signed two-digit +07, and U, the direction left in column
        // 0, follows it.
        assertEquals("SW1234TEMP+07U", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kPickerTriggtempCommand));
        switchOn(screen);
        // With the switch on, the command sends TEMPOFF in place of a temperature.
        assertEquals("SW1234TEMPOFF", send(screen));
    }

    @Test
    public void signedRangesMarkEachRowsSign() throws Exception {
        // Builds picker data straight from JSON: both components span -1 to 1, but only the first
        // is signed.
        PickerData data = new PickerData(new JSONObject("{\"components\":["
                + "{\"dataRange\":{\"start\":-1,\"end\":1},\"useSignedValueInDataRange\":true},"
                + "{\"dataRange\":{\"start\":-1,\"end\":1}}]}"));
        // The signed row values put a sign on every row, zero included as -0, while the unsigned
        // component's names stay -1, 0, 1.
        assertEquals("[\"-1\",\"-0\",\"+1\"]", data.getRowValuesForComponent(0).toString());
        assertEquals("[\"-1\",\"0\",\"1\"]", data.getRowNamesForComponent(1).toString());
    }
}
