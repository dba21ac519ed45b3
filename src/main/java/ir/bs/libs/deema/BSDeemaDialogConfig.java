/*
 * Builds an SDK DialogConfig for CreateVideo through B4A-visible properties. Each setter stores
 * its text in a field, which the matching getter returns, and also copies the text into the single
 * DialogConfig created with the wrapper.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.DialogConfig;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaDialogConfig")
public class BSDeemaDialogConfig {

    /**
     * One instance per wrapper, so getDialogConfig always returns the object the setters have
     * changed. CreateVideo reads it at the moment of the call.
     */
    private final DialogConfig dialogConfig = new DialogConfig();


    public DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        dialogConfig.setTitle(title);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        dialogConfig.setDescription(description);
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
        dialogConfig.setOkButtonText(okButtonText);
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
        dialogConfig.setCancelButtonText(cancelButtonText);
    }

    private String title;
    private String description;
    private String okButtonText;
    private String cancelButtonText;
}
