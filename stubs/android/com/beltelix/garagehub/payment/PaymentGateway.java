// Stand-in for the payment gateways (PayUmoney for "online", Paytm for "paytm"): their SDKs and
// merchant accounts are not part of this build, so no money moves. pay() always answers unpaid;
// only test code may make it answer paid, to try the paid path of its callers.
package com.beltelix.garagehub.payment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one call the checkout and package-payment screens make to take an amount from the user.
 */
public final class PaymentGateway {

    /** The gateway's answer for one payment. */
    public static final class Answer {
        public final boolean paid;
        /** The gateway's transaction id; "" when unpaid. */
        public final String transactionId;

        Answer(boolean paid, String transactionId) {
            this.paid = paid;
            this.transactionId = transactionId;
        }
    }

    private static volatile boolean answerPaid;
    private static final AtomicInteger transactions = new AtomicInteger();

    private PaymentGateway() {
    }

    /**
     * Asks the gateway ("online" or "paytm") to take {@code amount} rupees for the order
     * {@code reference} (an appointment or package id). Answers unpaid unless test code said paid.
     */
    public static Answer pay(String gateway, String amount, String reference) {
        if (!answerPaid) {
            return new Answer(false, "");
        }
        return new Answer(true, gateway + "-" + reference + "-" + transactions.incrementAndGet());
    }

    /** For tests only: true makes pay() answer paid, false (the default) unpaid. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }
}
