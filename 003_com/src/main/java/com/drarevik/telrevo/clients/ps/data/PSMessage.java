/*
 * Reads a chat message from a positional SFS array: index 0 holds the text, 2 is null for public
 * messages, 4 holds the sender and 5 the benefits. Benefits and chat colour are parsed on first
 * use and cached.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.data.Message;
import com.drarevik.telrevo.clients.data.User;
import com.smartfoxserver.v2.entities.data.ISFSArray;

public class PSMessage extends Message {

    private ISFSArray array;
    private ItemGameClientData.Benefit[] benefits;
    private String colorString;

    public PSMessage(ISFSArray array) {
        this.array = array;
    }


    @Override
    public User getSender() {
        return array.isNull(4) ? null : new PSUserBasicDataUser(array.getSFSArray(4));
    }

    @Override
    public String getContent() {
        return array.getUtfString(0);
    }

    @Override
    public boolean isPublic() {
        return array.isNull(2);
    }

    @Override
    public boolean hasColor() {
        return getColorString() != null;
    }

    @Override
    public int getRGB() {
        // Only valid when hasColor is true; Integer.decode accepts forms such as "0xFF8800", which
        // gives 16746496.
        return Integer.decode(getColorString());
    }

    @Override
    public ItemGameClientData.Benefit[] getBenefits() {
        if (benefits == null)
            benefits = array.isNull(5) ? new ItemGameClientData.Benefit[0] : PSBenefit.fromSFSArray(array.getSFSArray(5));
        return benefits;
    }

    @Override
    public String getColorString() {
        // The colour comes from the first benefit described as "lobby.chat.color"; with none,
        // colorString stays null and the scan repeats on each call.
        if (colorString == null)
            for (ItemGameClientData.Benefit benefit : getBenefits()) {
                if ("lobby.chat.color".equals(benefit.getDescription())) {
                    colorString = (String) benefit.getValue();
                    break;
                }
            }

        return colorString;
    }
}
