package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

/**
 * One stored payment event; its text is the JSON that is sent to the server.
 */
public class PaymentEvent {

    private long id;
    private String data;

    public PaymentEvent(long id, String data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return data;
    }
}
