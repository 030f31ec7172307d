/*
 * Shows one notice fetched from the server. When run finds loading set, it posts the platform, app
 * version and this screen's title (sent as id) to sysmsg/s. It then shows the returned content
 * field, or the whole reply if the code is not "0", and clears loading. Only the soft-right label
 * responds to taps.
 */
package quadalor;

import unnamed.Http;
import unnamed.ItemListScreen;
import unnamed.KeyCodes;
import unnamed.TextLabel;

public final class NoticeForm extends ItemListScreen {

    public TextLabel noticeLabel;

    public NoticeForm() {
        super("公告大厅");
        setMenuText("");
        setOkText("取消");

        noticeLabel = new TextLabel("");
        noticeLabel.setFontSize(8);
        noticeLabel.setColor(5011351);
        // The label width leaves equal margins on both sides: a 240-pixel screen with x at 8 gives
        // a width of 224.
        noticeLabel.setMaxWidth(getScreenWidth() - (noticeLabel.getX() << 1));
        noticeLabel.enableLineLimit(true);
        addItem(noticeLabel);
    }

    public void run() {
        if (loading) {
            noticeLabel.setText2("");
            // These fields go into the inherited table, so entries with other keys from earlier
            // use of the table stay in it.
            table.put("pv", "java");
            table.put("v", AppConfig.version);
            table.put("id", getTitle());
            String content = null;
            try {
                content = Http.request(table, "sysmsg/s");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            String code = Http.getResultCode(content);
            if (code.equals("0")) {
                content = Http.getField(content, "content");
            } else if (code.equals("-100")) {
                Alerts.show("无法连接网络！");
            } else {
                Alerts.show("提交请求失败，请稍后再试！");
            }
            noticeLabel.setText2(content);
            System.gc();
            setOkText("返回");
            loading = false;
        }
    }

    /**
     * Only "return" is handled, and it always ends by showing the parent screen.
     */
    public void onMessage(String msg) {
        if (msg.equals("return")) {
            loading = false;
            if (loading) {
                noticeLabel.setText2("");
                setOkText("返回");
            } else {
                MIDletQuadalor.showPage(getParent());
            }
        }
    }

    public void onPointerPressed(int x, int y) {
        if (okLabel.contains(x, y)) {
            onKeyPressed(KeyCodes.softRight);
        }
    }
}
