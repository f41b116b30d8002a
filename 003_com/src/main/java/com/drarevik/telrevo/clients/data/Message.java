/*
 * Abstract chat message: subclasses supply the sender, content, color, benefits and public flag,
 * and toString puts them into one line for logs.
 */
package com.drarevik.telrevo.clients.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.Str;

import java.util.Arrays;

public abstract class Message {
	public abstract User getSender();

	public abstract String getContent();

	public abstract String getColorString();

	public abstract int getRGB();

	public abstract boolean hasColor();

	public abstract ItemGameClientData.Benefit[] getBenefits();

	public abstract boolean isPublic();

	@Override
	public String toString() {
		// The color is shown as RGB in base 16 (getRGB 255 prints "ff"), or "none" when hasColor
		// is false; isPublic is left out.
		return Str.fmt("(message from %s: content:%s color:%s benefits:%s)", getSender(), getContent(), hasColor() ? Integer.toString(getRGB(), 16) : "none", Arrays.toString(getBenefits()));
	}

}
