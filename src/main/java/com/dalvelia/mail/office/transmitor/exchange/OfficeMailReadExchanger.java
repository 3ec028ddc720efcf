package com.dalvelia.mail.office.transmitor.exchange;

import com.dalvelia.exchange.serverorganmapping.organization.OrganToOrganCurrentProjectExchangerCommunicatorImpl;
import com.dalvelia.mail.office.domain.OfficeMailRead;

/**
 * 发送或接收业务信息邮箱收件状态的交换实现类
 * @package com.dalvelia.mail.office.transmitor.exchange
 * @类名：OfficeMailReadExchanger
 */
public class OfficeMailReadExchanger extends OrganToOrganCurrentProjectExchangerCommunicatorImpl<OfficeMailRead>{
	
}
