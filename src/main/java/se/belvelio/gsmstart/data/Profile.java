/*
 * Plain serializable record of one device profile, all as public strings. It holds the phone
 * number and password that SendCommandBasicActivity uses to address and build SMS messages, the
 * target unit's id, display names for relay states and a settings flag. Each newly constructed
 * instance gets a random UUID string as uniqueId.
 */
package se.belvelio.gsmstart.data;

import java.io.Serializable;
import java.util.UUID;

public class Profile implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized profiles readable across compatible class
     * changes. Changing the value makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 0xCAFE; // for serialisation

    public String name;
    public String password;
    public String phoneNumber;
    public String unitId;
    public String nameRelay1On;
    public String nameRelay1Off;
    public String nameRelay2On;
    public String nameRelay2Off;
    public String nameBothRelaysOn;
    public String nameBothRelaysOff;
    public String uniqueId;
    public String showSettings;


    public Profile() {
        super();
        // Java deserialization does not run this constructor, so restored profiles keep their
        // stored uniqueId instead of getting a new one.
        this.uniqueId = UUID.randomUUID().toString();
    }

    // Debug info
    @Override
    public String toString() {
        String profileDescription = "";
        profileDescription += "name : " + this.name;
        profileDescription += ", password : " + this.password;
        profileDescription += ", phone : " + this.phoneNumber;
        profileDescription += ", nameRelay1On : " + this.nameRelay1On;
        profileDescription += ", nameRelay1Off : " + this.nameRelay1Off;
        profileDescription += ", nameRelay2On : " + this.nameRelay2On;
        profileDescription += ", nameRelay2Off : " + this.nameRelay2Off;
        profileDescription += ", nameBothRelaysOn : " + this.nameBothRelaysOn;
        profileDescription += ", nameBothRelaysOff : " + this.nameBothRelaysOff;
        profileDescription += ", showSettings : " + this.showSettings;
        profileDescription += ", unitId : " + this.unitId;
        profileDescription += ", uniqueId : " + this.uniqueId;

        return profileDescription;
    }

}
