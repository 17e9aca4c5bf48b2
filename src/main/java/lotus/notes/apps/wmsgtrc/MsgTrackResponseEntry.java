/*
 * Holds one tracking result as plain fields with getters and setters. Text fields start null, the
 * mailbox status starts as "unknown", and type and size start at -1 so that an unset value can be
 * told apart. The disposition status is stored as a DispositionStatus built from the int code its
 * setter takes. The string getters turn the type and status codes into text for output.
 */
package lotus.notes.apps.wmsgtrc;

import lotus.domino.DateTime;

/**
 * What the message tracking service found of a message at one server: filled by the tracking
 * natives, one entry a hop or a candidate message, and written out by ResultsOut.
 */
public class MsgTrackResponseEntry
{
	private String inboundOriginator, inboundRecipient, outboundOriginator, outboundRecipient;
	private String mta, nextHopMta, prevHopMta, supplementalInfo;
	private String msgID, inboundMsgID, outboundMsgID, subject, nonDeliveryReason;
	/**
	 * Default text returned until setMailBoxStatus is called.
	 */
	private String mailBoxStatus = "unknown";
	/**
	 * -1 marks an unset type, which getMsgTypeString shows as "-1".
	 */
	private int msgType = -1;
	private int msgSize = -1;
	private DateTime dispositionTime, msgArrivalTime;
	private DispositionStatus dispositionStatus;

	public MsgTrackResponseEntry()
	{
	}

	public String getInboundOriginator() { return inboundOriginator; }
	public void setInboundOriginator(String s) { inboundOriginator = s; }
	public String getInboundRecipient() { return inboundRecipient; }
	public void setInboundRecipient(String s) { inboundRecipient = s; }
	public String getOutboundOriginator() { return outboundOriginator; }
	public void setOutboundOriginator(String s) { outboundOriginator = s; }
	public String getOutboundRecipient() { return outboundRecipient; }
	public void setOutboundRecipient(String s) { outboundRecipient = s; }
	public String getMta() { return mta; }
	public void setMta(String s) { mta = s; }
	public String getNextHopMta() { return nextHopMta; }
	public void setNextHopMta(String s) { nextHopMta = s; }
	/**
	 * The getter and setter names differ, but both use the field prevHopMta.
	 */
	public String getPreviousHopMta() { return prevHopMta; }
	public void setPrevHopMta(String s) { prevHopMta = s; }
	public String getSupplementalInfo() { return supplementalInfo; }
	public void setSupplementalInfo(String s) { supplementalInfo = s; }
	public String getMsgID() { return msgID; }
	public void setMsgID(String s) { msgID = s; }
	public String getInboundMsgID() { return inboundMsgID; }
	public void setInboundMsgID(String s) { inboundMsgID = s; }
	public String getOutboundMsgID() { return outboundMsgID; }
	public void setOutboundMsgID(String s) { outboundMsgID = s; }
	public String getSubject() { return subject; }
	public void setSubject(String s) { subject = s; }
	public String getNonDeliveryReason() { return nonDeliveryReason; }
	public void setNonDeliveryReason(String s) { nonDeliveryReason = s; }

	/** The state of the message in the recipient's mail file; "unknown" when not set. */
	public String getMailBoxStatusString() { return mailBoxStatus; }
	public void setMailBoxStatus(String s) { mailBoxStatus = s; }

	/** -1 when not set. */
	public int getMsgType() { return msgType; }
	public void setMsgType(int type) { msgType = type; }

	/** The format of the message: 1 Notes, 2 MIME; another type as its number. */
	public String getMsgTypeString()
	{
		// Example: 1 gives "Notes", 2 gives "MIME", 7 gives "7", and an unset type gives "-1".
		return msgType == 1 ? "Notes" : msgType == 2 ? "MIME" : String.valueOf(msgType);
	}

	/** In bytes; -1 when not set. */
	public int getMsgSize() { return msgSize; }
	public void setMsgSize(int size) { msgSize = size; }

	public DateTime getDispositionTime() { return dispositionTime; }
	public void setDispositionTime(DateTime dt) { dispositionTime = dt; }
	public DateTime getMsgArrivalTime() { return msgArrivalTime; }
	public void setMsgArrivalTime(DateTime dt) { msgArrivalTime = dt; }

	public DispositionStatus getDispositionStatus() { return dispositionStatus; }
	/**
	 * Every call wraps the code in a new DispositionStatus; any int is accepted, including
	 * combined bits.
	 */
	public void setDispositionStatus(int code) { dispositionStatus = new DispositionStatus(code); }

	public String getDispositionStatusString()
	{
		// Null until setDispositionStatus is called. Code 4 gives "Delivered", but code 12 (4|8)
		// gives "Unknown", because stringValue matches single bits only.
		return dispositionStatus == null ? null : DispositionStatus.stringValue(dispositionStatus.getIntValue());
	}
}
