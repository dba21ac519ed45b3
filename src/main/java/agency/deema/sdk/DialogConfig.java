/*
 * Carries the four texts of DeemaActivity's leave dialog: the title, the message, the positive
 * button's text (that button closes the player) and the negative button's text (that button
 * resumes playback). A setter left uncalled keeps its default, and whatever a setter stores,
 * including null, goes to the dialog as it is.
 */
package agency.deema.sdk;

/**
 * The texts of the dialog that asks before a video is left early. Each starts with a plain
 * default.
 */
public class DialogConfig {
    private String title = "خروج";
    private String description = "ویدیو بسته شود؟";
    private String okButtonText = "بله";
    private String cancelButtonText = "خیر";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }
}
