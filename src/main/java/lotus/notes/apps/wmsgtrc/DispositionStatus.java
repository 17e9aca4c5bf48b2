package lotus.notes.apps.wmsgtrc;

/**
 * The disposition status of a message at a server: one bit of the mask that a tracking request
 * takes (127: any).
 */
public class DispositionStatus
{
	public static final int IN_PROCESS = 1;
	public static final int TRANSFERRED = 2;
	public static final int DELIVERED = 4;
	public static final int DELIVERY_FAILED = 8;
	public static final int TRANSFER_FAILED = 16;
	public static final int GROUP_EXPANDED = 32;
	public static final int UNREADABLE = 64;

	private static final String[] TEXTS = {"In process", "Transferred", "Delivered", "Delivery failed", "Transfer failed",
		"Group expanded", "Unreadable"};

	private int code;

	public DispositionStatus(int code)
	{
		this.code = code;
	}

	public int getIntValue()
	{
		return code;
	}

	/** The text of a status; "Unknown" for a code that is not one of the seven. */
	public static String stringValue(int code)
	{
		for (int i = 0; i < TEXTS.length; i++)
			if (code == 1 << i)
				return TEXTS[i];
		return "Unknown";
	}

	public boolean isStatusDelivered()
	{
		return code == DELIVERED;
	}

	public boolean isStatusDeliveryFailed()
	{
		return code == DELIVERY_FAILED;
	}

	public boolean isStatusTransferFailed()
	{
		return code == TRANSFER_FAILED;
	}
}
