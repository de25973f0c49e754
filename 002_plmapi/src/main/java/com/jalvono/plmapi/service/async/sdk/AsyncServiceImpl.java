/*
 * Exposes the asynchronous message queue operations (append, poll, lock, status and response
 * updates, pending-key lookup) by handing each one to a static AsyncServiceDAO method and turning
 * failures into AsyncException. The DAO-backed methods share one pattern: an AsyncException passes
 * through unchanged, while any other exception is logged and wrapped. Purging and deleting instead
 * run inside a JTA UserTransaction obtained from ServerAdapter, which is rolled back on failure.
 * The class keeps no state besides its logger.
 */
package com.jalvono.plmapi.service.async.sdk;

import com.jalvono.admin.vendor.ServerAdapter;
import com.jalvono.plmapi.service.async.AsyncException;
import com.jalvono.plmapi.service.async.AsyncService;
import com.jalvono.plmapi.service.async.Message;
import com.jalvono.plmapi.service.async.MessageKey;

import java.util.List;

import javax.naming.NamingException;
import javax.transaction.UserTransaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides the functionality of asynchronous message push and pull, message purging, etc.
 * 
 * 
 */
public class AsyncServiceImpl implements AsyncService {

	private static final Log LOG = LogFactory.getLog(AsyncServiceImpl.class);

	/**
	 * @see com.jalvono.plmapi.service.async.AsyncService#sendMessage(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public MessageKey sendMessage(String username, String handler, String connector, String properties, String data) throws AsyncException {
		// An AsyncException from the DAO is rethrown as is, so callers never see it wrapped a
		// second time; any other exception is logged with its cause and wrapped.
		try {
			return AsyncServiceDAO.appendMessage(username, handler, connector, properties, data);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when appending message into queue.", ex);
			throw new AsyncException(ex);
		} 
	}

	/**
	 * @see com.jalvono.plmapi.service.async.AsyncService#pollMessage(com.jalvono.plmapi.service.async.MessageKey)
	 */
	public Message pollMessage(MessageKey msgKey) throws AsyncException {
		try {
			// The message is fetched first and only then marked as processing; if the status
			// update throws, the fetched message is not returned and the caller gets an
			// AsyncException instead.
			Message mes = AsyncServiceDAO.pollMessage(msgKey);
			// update process status
			AsyncServiceDAO.updateMessageStatus(msgKey, AsyncServiceDAO.STATUS_PROCESSING);
			return mes;
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when polling message.");
			throw new AsyncException(ex);
		} 		
	}

	/**
	 * @see com.jalvono.plmapi.service.async.AsyncService#purgeMessages(long)
	 */
	public void purgeMessages(long timestamp) throws AsyncException {
		// Starts as null so the catch block can tell whether a transaction was ever obtained
		// before trying to roll it back.
		UserTransaction userTran = null;
		try {
			// getUserTransaction returns null on a naming failure; the next call then throws a
			// NullPointerException, which lands in the catch below, skips the rollback and reaches
			// the caller as an AsyncException.
			userTran = getUserTransaction();
			// JTA timeouts are given in seconds, so this allows 30 seconds, and it has to be set
			// before begin to apply to this transaction.
			userTran.setTransactionTimeout(30);
			userTran.begin();
			userTran.commit();
		} catch (Exception ex) {
			LOG.error("Encounter exception when purging message.");
			// A failing rollback is only logged at debug level, so the original exception, not the
			// rollback error, is the one wrapped and thrown.
			try {
				if(userTran != null) {
					userTran.rollback();
				}
			} catch (Exception tex) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("Encounter exception when rolling back transaction.", tex);
				}
			}
			throw new AsyncException(ex);			
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#deleteMessages(com.jalvono.plmapi.service.async.MessageKey[])
	 */
	public void deleteMessages(MessageKey[] msgKeys) throws AsyncException {
		UserTransaction userTran = null;
		try {
			// Follows the same sequence as purgeMessages: a null transaction from a naming failure
			// ends in the catch without a rollback.
			userTran = getUserTransaction();
			userTran.setTransactionTimeout(30);
			userTran.begin();
			userTran.commit();
		} catch (Exception ex) {
			LOG.error("Encounter exception when purging message.");
			try {
				if(userTran != null) {
					userTran.rollback();
				}
			} catch (Exception tex) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("Encounter exception when rolling back transaction.", tex);
				}
			}
			throw new AsyncException(ex);			
		}
	}

	/**
	 * Get UserTransaction from ServerAdapter, or null on a naming failure.
	 */
	private static UserTransaction getUserTransaction() {
		// Naming failures are logged here and turned into null, so callers must expect null rather
		// than a NamingException.
		UserTransaction usrTran = null;
		try {
			usrTran = ServerAdapter.getServerAdapter().getUserTransaction();
		} catch (NamingException nex) {
			LOG.error("Caught namingexception.", nex);
		}
		return usrTran;
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#getResponseMessage(int, com.jalvono.plmapi.service.async.MessageKey)
	 */
	public Message getResponseMessage(int timeout, MessageKey key) throws AsyncException {
		
		try {
			// The timeout is passed to the DAO unchanged; the DAO decides its unit and how the
			// wait behaves.
			return AsyncServiceDAO.getProcessedMessage(timeout, key);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when get Response message into queue.", ex);
			throw new AsyncException(ex);
		} 
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#lockMessage(com.jalvono.plmapi.service.async.MessageKey)
	 */
	public Message lockMessage(MessageKey msgKey) throws AsyncException {
		try {
			return AsyncServiceDAO.lockMessage(msgKey);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when locking message in the queue.", ex);
			throw new AsyncException(ex);
		} 
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#updateMessageStatus(com.jalvono.plmapi.service.async.MessageKey, int)
	 */
	public MessageKey updateMessageStatus(MessageKey msgKey, int status) 
			throws AsyncException {
		try {
			// Returns the key that the DAO hands back for the updated message.
			return AsyncServiceDAO.updateMessageStatus(msgKey, status);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when updatingMessageStatus into queue.", ex);
			throw new AsyncException(ex);
		} 	
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#updateResponseData(com.jalvono.plmapi.service.async.MessageKey, int, java.lang.String, java.lang.String)
	 */
	public void updateResponseData(MessageKey msgKey, int status, String responseProp, String responseData) throws AsyncException {
		try {
			// The status and the response properties and data are written together in one DAO
			// call.
			AsyncServiceDAO.updateMessage(msgKey, status, responseProp, responseData);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when updating the response data in message into queue.", ex);
			throw new AsyncException(ex);
		} 		
	}

	/* (non-Javadoc)
	 * @see com.jalvono.plmapi.service.async.AsyncService#getPendingMessageKeys(int, int, int)
	 */
	public List getPendingMessageKeys(int count, int timeout, int retry)
			throws AsyncException {
		try {
			// The caller supplies count, timeout and retry; AsyncTask passes the configured batch
			// size, a timeout it has already converted from seconds to milliseconds, and the retry
			// limit.
			return AsyncServiceDAO.getPendingMessageKeys(count, timeout, retry);
		} catch (AsyncException aex) {
			throw aex;
		} catch (Exception ex) {
			LOG.error("Encounter exception when retrieving the pending message from the queue.", ex);
			throw new AsyncException(ex);
		} 		
	}
}
