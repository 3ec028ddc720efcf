package com.dalvelia.mail.office.transmitor.communicator;

import com.dalvelia.communication.net.http.HttpJAXB2TextCommunicator;
import com.dalvelia.mail.office.domain.OfficeMailRead;

/**
 * 发送或接收系统默认邮箱收件状态的Communicator实现类
 * @package com.dalvelia.mail.office.transmitor.communicator
 * @类名：OfficeMailReadHttpJAXB2TextCommunicator
 */
public class OfficeMailReadHttpJAXB2TextCommunicator extends HttpJAXB2TextCommunicator<OfficeMailRead,OfficeMailRead>{

}
