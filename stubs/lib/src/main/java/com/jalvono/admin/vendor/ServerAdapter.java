/*
 * Stands in for the PLM server SDK's application-server adapter (com.jalvono.admin.vendor): written from
 * the calls of the SDK connector, with only the members it uses.
 */
package com.jalvono.admin.vendor;

import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Gives the application server's JTA transactions. There is no resource to enlist: a transaction only keeps its
 * state, and the calls fail as JTA says when made in the wrong state.
 */
public class ServerAdapter {

    private static final ServerAdapter ADAPTER = new ServerAdapter();

    public static ServerAdapter getServerAdapter() {
        return ADAPTER;
    }

    public UserTransaction getUserTransaction() throws NamingException {
        return new UserTransaction() {
            private int mStatus = Status.STATUS_NO_TRANSACTION;

            public void begin() throws NotSupportedException {
                if (mStatus != Status.STATUS_NO_TRANSACTION) {
                    throw new NotSupportedException("A transaction is already active");
                }
                mStatus = Status.STATUS_ACTIVE;
            }

            public void commit() throws RollbackException {
                int status = mStatus;
                check();
                mStatus = Status.STATUS_NO_TRANSACTION;
                if (status == Status.STATUS_MARKED_ROLLBACK) {
                    throw new RollbackException("The transaction was marked for rollback");
                }
            }

            public void rollback() {
                check();
                mStatus = Status.STATUS_NO_TRANSACTION;
            }

            public void setRollbackOnly() {
                check();
                mStatus = Status.STATUS_MARKED_ROLLBACK;
            }

            public int getStatus() {
                return mStatus;
            }

            /** Nothing runs long enough here to time out. */
            public void setTransactionTimeout(int seconds) {
            }

            private void check() {
                if (mStatus == Status.STATUS_NO_TRANSACTION) {
                    throw new IllegalStateException("No transaction is active");
                }
            }
        };
    }
}
