/*
 * Draws one list row as a title at the item's x and a value past the middle, both styled by
 * isVisible. When isVisible is true, a filled box as wide as the row is painted behind white text.
 * Otherwise both labels use the blue-grey color with no box. Positions and padding are copied from
 * the item on every paint.
 */
package quadalor;

import javax.microedition.lcdui.Graphics;

import unnamed.FrameWidget;
import unnamed.InputField;
import unnamed.TextLabel;

public final class LabeledItem extends InputField {
	private FrameWidget highlightBox;
	private TextLabel titleLabel, valueLabel;

	public LabeledItem(final String label, final String value, final String type) {
		super(label, null, -1);
		this.highlightBox = new FrameWidget();
		this.titleLabel = new TextLabel(label);
		this.titleLabel.setColor(0x4c7797);
		this.valueLabel = new TextLabel(value);
		this.valueLabel.setColor(0x4c7797);
		this.highlightBox.setHeight(titleLabel.getHeight2());// 设置高度
		// 设置填充颜色
		this.highlightBox.setFillColor(0x3b96c5);
		// 设置边框颜色
		this.highlightBox.setBorderColor(0x3b96c5);
		// Stores the type argument through setLabel after the label text went to the superclass;
		// titleLabel keeps showing the label text.
		this.setLabel(type);
	}

	public final void paint(final Graphics g) {
		titleLabel.setX(this.getX());
		titleLabel.setY(this.getY());
		titleLabel.setPadding(this.getPadding());
		// Unlike the title, this x is not offset by getX; a width of 200 puts the value at 130.
		valueLabel.setX(this.getWidth() / 2 + 30);
		valueLabel.setY(this.getY());
		valueLabel.setPadding(this.getPadding());

		if (this.isVisible()) {
			titleLabel.setColor(0xffffff);
			valueLabel.setColor(0xffffff);

			this.highlightBox.setX(this.getX());
			this.highlightBox.centerOn(titleLabel);
			this.highlightBox.setWidth(this.getWidth());
			this.highlightBox.setPadding(this.getPadding());
			this.highlightBox.paint(g);
		} else {
			titleLabel.setColor(0x4c7797);
			valueLabel.setColor(0x4c7797);
		}
		titleLabel.paint(g);
		valueLabel.paint(g);
	}

	public final int getHeight2() {
		// A 20-pixel title gives a 25-pixel row.
		return this.titleLabel.getHeight2() + 5;// 文本标签的高度+5
	}
}
