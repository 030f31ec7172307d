/*
 * Shows a banner of system messages fetched in the background. The constructor starts a thread
 * whose run requests "sysmsg/", stores the update address and service phone on Http, may prompt
 * the MainScreen dialog to upgrade, and builds one TextLabel per message. paint then either lays
 * the labels out from the current message when the row is visible, or scrolls them left as a
 * ticker that wraps each label behind its predecessor. inputType is reused as the current message
 * index, and isReady turns true only after the labels exist.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import quadalor.AppConfig;
import quadalor.MainScreen;

public final class SystemMessageItem extends InputField implements Runnable
{
    private Hashtable params = new Hashtable();
    private String messages[][];
    private ImageWidget banner;
    public TextLabel messageLabels[];
    private int tempIndex = 0;
    /**
     * Stays true when the result code is not "0" or parsing yields no rows, so isReady then
     * reports false.
     */
    private boolean firstRun = true;
    private MainScreen callback;
    
    public SystemMessageItem(MainScreen callback)
    {
        super("", null, -1);
        this.callback = callback;
        this.banner = new ImageWidget(Resources.bannerImage);
        this.banner.setX(this.getX());
        this.banner.setY(20);
        this.setWidth(this.banner.getWidth());
        this.setHeight(this.banner.getHeight2());
        // From here on inputType holds the index of the current message.
        inputType = 0;
        tempIndex = 0;
        firstRun = true;
        new Thread(this).start();
    }
    
    public final String currentMessage()
    {
        // Wraps an index past the end back to 0 and returns that message's id from column 0; index
        // 3 with 3 messages gives the first id.
        if(this.inputType >= this.messages.length)
        {
            this.inputType = 0;
        }
        return this.messages[this.inputType][0];
    }
    
    /**
     * True once the messages are loaded.
     */
    public final boolean isReady()
    {
        return !firstRun;
    }

    public final void paint(Graphics g)
    {
        this.banner.paint(g);
        if(this.messageLabels == null || this.messageLabels.length <= 0)
        {
            return;
        }
        if(isVisible()){
            // Visible layout: the current label is fixed at x 50 in white, later ones follow 40
            // pixels after their predecessor's right edge, and earlier ones continue after the
            // last label, all in blue.
            tempIndex = inputType;
            for(int i=inputType; i < this.messageLabels.length; i++)
            {
                messageLabels[inputType].setX(50);
                if(i != inputType)
                {
                    this.messageLabels[i].setX(this.messageLabels[tempIndex].getX() 
                            + this.messageLabels[tempIndex].getWidth() + 40);
                    this.messageLabels[i].setColor(0x4a87a6);
                }
                else
                {
                    this.messageLabels[i].setColor(0xffffff);
                }
                tempIndex = i;
                this.messageLabels[i].paint(g);
            }
            if(inputType <= 0)
            {
                return;
            }
            tempIndex = this.messageLabels.length -1;
            for(int i=0; i < inputType; i++)
            {
                if(i != inputType)
                {
                    this.messageLabels[i].setX(this.messageLabels[tempIndex].getX() 
                            + this.messageLabels[tempIndex].getWidth() + 40);
                }
                this.messageLabels[i].setColor(0x4a87a6);
                this.messageLabels[i].paint(g);
                tempIndex = i;
            }
        }
        else
        {   
            // Ticker: each paint moves every label 1 pixel left; once a label's right edge reaches
            // 0 it is placed 40 pixels after the previous label (the last one for label 0), and
            // the current index advances, wrapping to 0.
            for(int i=0; i < this.messageLabels.length; i++)
            {
                if(messageLabels[i].getX() + messageLabels[i].getWidth() > 0)
                {
                    messageLabels[i].setX(messageLabels[i].getX() - 1);
                }
                else
                {
                    inputType++;
                    if(inputType > this.messageLabels.length - 1)
                    {
                        inputType = 0;
                    }
                    if(i <= 0)
                    {
                       tempIndex = this.messageLabels.length-1;
                    }
                    else
                    {
                        tempIndex = i -1;
                    }
                    messageLabels[i].setX(this.messageLabels[tempIndex].getX() 
                            + this.messageLabels[tempIndex].getWidth() + 40);
                }
                this.messageLabels[i].setColor(0x4a87a6);
                this.messageLabels[i].paint(g);
            }
        }
    }
    
    public final void run()
    {
        if(this.firstRun)
        {
           
            String response = null;
            this.params.put("pv", "java");
            this.params.put("v", AppConfig.version);
            this.params.put("partner", AppConfig.partner);
            try {
                response = Http.request(this.params, "sysmsg/");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String code = Http.getResultCode(response);
            String rows[][] = null;
            // Only a result code of "0" is parsed; any other code leaves messages null.
            if(code.equals("0"))
            {
                try
                {
                    Http.updateUrl = Http.getField(response, "update_addr");
                    Http.servicePhone = Http.getField(response, "service_phone");
                    JsonParser parser = new JsonParser(response);
                    JsonArray systemMessages = parser.getArray("syslist");
                    // Each syslist entry becomes a pair: the id in column 0 and the message text
                    // in column 1.
                    rows = new String[systemMessages.size()][2];
                    for(int i=0; i < systemMessages.size(); i++)
                    {
                        rows[i][0] = systemMessages.get(i).getString("id");
                        rows[i][1] = systemMessages.get(i).getString("msg");
                    }
                }
                catch(JsonException je)
                {
                    je.printStackTrace();
                    rows = null;
                }
                // The upgrade prompt is set up after parsing, so it still runs when parsing failed
                // after update_addr was read.
                if(Http.updateUrl.trim().length() > 0)
                {
                    this.callback.dialog.setMessage("升级");
                    this.callback.dialog.setBackText("返回");
                    this.callback.pendingCommand = 1;
                    this.callback.dialog.showMessage("系统检测到新版本，您是否要升级?\n" +
                            "您也可以稍候到主菜单中的[在线升级]进行升级！");
                }
            }
            
            this.messages = rows;
            if(this.messages == null)
            {
               return; 
            }
            // Cleared while the labels are rebuilt, so paint draws only the banner meanwhile.
            this.messageLabels = null;
            TextLabel labels[] = new TextLabel[this.messages.length];
            for(int i=0; i < this.messages.length; i++)
            {
                labels[i] = new TextLabel(this.messages[i][1]);
                labels[i].setColor(0xffffff);
                // Labels are chained 40 pixels apart; for label 0 tempIndex is still 0, so it is
                // offset from itself by its own width plus 40.
                labels[i].setX(labels[tempIndex].getX() 
                        + labels[tempIndex].getWidth() + 40);
                labels[i].setY(this.banner.getY() + 5);
                tempIndex = i;
            }
            tempIndex = 0;
            // paint reads the labels only once all of them are built.
            this.messageLabels = labels;
             
            firstRun = false;
        }
    }
}
