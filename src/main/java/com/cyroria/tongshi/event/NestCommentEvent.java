/*
 * Event carrying one int, cmd_refresh, exposed both as a public field and through a getter and
 * setter.
 */
package com.cyroria.tongshi.event;

public class NestCommentEvent implements EventInterface {

    public int cmd_refresh;

    public int getCmd_refresh() {
        return cmd_refresh;
    }

    public void setCmd_refresh(int cmd_refresh) {
        this.cmd_refresh = cmd_refresh;
    }
}
