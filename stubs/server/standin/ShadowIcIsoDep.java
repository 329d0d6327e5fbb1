/*
 * Stands in for the phone's NFC link to the IC card: a Robolectric shadow of IsoDep (a test uses
 * it with @Config(shadows = ShadowIcIsoDep.class)). IsoDep.get(tag) of a tag from
 * IcCard.tagIntent(card) gives an IsoDep whose connect() powers that card on and whose
 * transceive() it answers; a tag without a card, or one the card has left, throws
 * TagLostException, and transceive before connect throws IllegalStateException, as on a phone.
 * (It extends Robolectric's shadow of IsoDep's superclass, whose connect, isConnected and close it
 * overrides.)
 */
package standin;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(IsoDep.class)
public class ShadowIcIsoDep extends ShadowBasicTagTechnology {
    private Tag tag;
    private IcCard card;
    private boolean connected, lost;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
        card = IcCard.of(tag);
    }

    @Implementation
    protected Tag getTag() {
        return tag;
    }

    @Implementation
    protected void connect() throws TagLostException {
        if (card == null || lost) {
            throw new TagLostException("Tag was lost.");
        }
        card.powerOn();
        connected = true;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws TagLostException {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        if (lost) {
            throw new TagLostException("Tag was lost.");
        }
        try {
            return card.transceive(data);
        } catch (TagLostException e) {
            lost = true;
            throw e;
        }
    }
}
