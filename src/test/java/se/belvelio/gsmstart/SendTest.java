package se.belvelio.gsmstart;

import static org.junit.Assert.assertEquals;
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

import se.belvelio.gsmstart.data.PickerData;

@RunWith(RobolectricTestRunner.class)
public class SendTest extends Screens {

    static void second(Activity screen) {
        ((RadioButton) screen.findViewById(R.id.radio_button_relay2)).setChecked(true);
    }

    @Test
    public void basicSendsPrefixPasswordSegmentAndCodeOnceIn10Seconds() throws Exception {
        Activity screen = open(DUAL, command -> command.getSegmentedControl() != null);
        second(screen);
        assertEquals("DR12342ON", send(screen));
        assertTrue(screen.isFinishing());

        screen = open(DUAL, command -> command.getSegmentedControl() != null);
        assertNull(send(screen));
        assertEquals(text("TimeCheckBody"), error());
    }

    @Test
    public void basicPutsArrowsAfterTheCodeAddsTheSwitchAndResetClearsThePassword() throws Exception {
        Activity screen = open(HEATER, command -> command.getSegmentedControl() != null);
        second(screen);
        assertEquals("HC1234SET>", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22, command -> command.getType() == kBasicCommand && command.getUiSwitch() != null);
        switchOn(screen);
        assertEquals("SW1234STATUSS", send(screen));

        model.sentSMSTimeStamp = 0;
        send(open(SW22, command -> command.getCode().equals("RESETDATA")));
        model.init(RuntimeEnvironment.getApplication());
        assertEquals("0000", model.profiles.get(0).password);
    }

    @Test
    public void pickerAppendsItsRowsThenCodeTwo() throws Exception {
        Activity screen = open(HEATER, type(kPickerCommand));
        pick(screen, 0, "21");
        assertEquals("HC1234SET21C", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kPickerCommand));
        pick(screen, 0, "TRIGGTEMP0");
        assertEquals("SW1234TRIGGTEMP0", send(screen));
    }

    @Test
    public void timerPadsTheMinutesThenAddsTheDirection() throws Exception {
        Activity screen = open(SW22, type(kTimerCommand));
        pick(screen, 0, "F");
        pick(screen, 1, "5");
        assertEquals("SW1234TIMER005F", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22, type(kTimerCommand));
        switchOn(screen);
        assertEquals("SW1234TIMER0", send(screen));
    }

    @Test
    public void scheduleSendsTheHoursAndMinutesFromNow() throws Exception {
        Activity screen = open(SW22T, type(kScheduleCommand));
        assertNull(send(screen));
        assertEquals(text("ScheduleError"), error());

        // Away from a minute's turn, a time 7 h 6 min past this minute is 7 h 5 min and some seconds away.
        int second;
        while ((second = Calendar.getInstance().get(Calendar.SECOND)) == 0 || second > 50) {
            Thread.sleep(200);
        }
        Calendar at = Calendar.getInstance();
        at.set(Calendar.SECOND, 0);
        at.add(Calendar.MINUTE, 7 * 60 + 6);
        screen.findViewById(R.id.button_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("scheduleFragmentDialog")).getView();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(R.id.time_picker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        dialog.findViewById(R.id.button_schedule_set).performClick();
        assertEquals("SW1234SCHED07H05M", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kScheduleCommand));
        switchOn(screen);
        assertEquals("SW1234SCHED0", send(screen));
    }

    @Test
    public void addUserNeedsFourDigitsAfterThePickedSlot() throws Exception {
        Activity screen = open(SW22, type(kPickerTextFieldCommand));
        enter(screen, R.id.phone_number, "070");
        assertNull(send(screen));
        assertEquals(text("PhoneNumberError"), error());

        pick(screen, 0, "3");
        enter(screen, R.id.phone_number, "0701112233");
        assertEquals("SW1234ADD30701112233", send(screen));
    }

    @Test
    public void newPasswordIsSentAndKept() throws Exception {
        Activity screen = open(SW22, type(kPasswordCommand));
        enter(screen, R.id.password, "567");
        assertNull(send(screen));
        assertEquals(text("PasswordError"), error());

        enter(screen, R.id.password, "5678");
        assertEquals("SW1234PWD5678", send(screen));
        model.init(RuntimeEnvironment.getApplication());
        assertEquals("5678", model.profiles.get(0).password);
    }

    @Test
    public void nameInOutSendsUpToTenCharactersOrAnExclamationMark() throws Exception {
        Activity screen = open(ALARM, type(kPickerNameInOutFieldCommand));
        pick(screen, 0, "O2");
        assertEquals("AL1234NAMEO2!", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(ALARM, type(kPickerNameInOutFieldCommand));
        enter(screen, R.id.name_inout, "Front doors");
        assertNull(send(screen));
        assertEquals(text("NameInoutError"), error());
        enter(screen, R.id.name_inout, "Front door");
        assertEquals("AL1234NAMEI1Front door", send(screen));
    }

    @Test
    public void triggerTemperaturePadsSignedDegreesThenAddsTheDirection() throws Exception {
        Activity screen = open(SW22T, type(kPickerTriggtempCommand));
        pick(screen, 1, "+7");
        assertEquals("SW1234TEMP+07U", send(screen));

        model.sentSMSTimeStamp = 0;
        screen = open(SW22T, type(kPickerTriggtempCommand));
        switchOn(screen);
        assertEquals("SW1234TEMPOFF", send(screen));
    }

    @Test
    public void signedRangesMarkEachRowsSign() throws Exception {
        PickerData data = new PickerData(new JSONObject("{\"components\":["
                + "{\"dataRange\":{\"start\":-1,\"end\":1},\"useSignedValueInDataRange\":true},"
                + "{\"dataRange\":{\"start\":-1,\"end\":1}}]}"));
        assertEquals("[\"-1\",\"-0\",\"+1\"]", data.getRowValuesForComponent(0).toString());
        assertEquals("[\"-1\",\"0\",\"1\"]", data.getRowNamesForComponent(1).toString());
    }
}
