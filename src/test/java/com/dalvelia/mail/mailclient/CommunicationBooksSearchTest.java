/*
 * Exercises the address-book search: the autocomplete action, the single-select page and the
 * selection tag. autocomplete resets the inherited mock request before each search. The
 * data-selector check instead adds a header to the current request and calls run directly, so the
 * header is still there when the action runs.
 */
package com.dalvelia.mail.mailclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.mail.MailTestSupport;
import com.dalvelia.mail.mailclient.tag.CommunicationBooksSelectTag;
import com.dalvelia.model.structure.autocomplete.Result;
import com.dalvelia.model.structure.autocomplete.Results;
import com.dalvelia.platform.base.action.PlatformAction;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockPageContext;

/**
 * 通讯录检索：自动完成、选择页面和选择控件标签。
 */
public class CommunicationBooksSearchTest extends MailTestSupport {

	@Test
	public void autocompleteOffersOrgansDepartmentsAndPeople() throws Exception {
		// Each item is label=value; the number after | matches the node types in
		// CommunicationBooksTreeTest, 1 for an organ, 2 for a department and 3 for a person.
		assertEquals("[四川省档案局=3001|1, 档案处<四川省档案局>=301|2]", autocomplete("档案"));
		// Spaces around the search term are ignored, and an empty term yields no items.
		assertEquals("[张三<四川省国家保密局-办公室>=1001|3]", autocomplete(" 张 "));
		assertEquals("[赵六<四川省档案局>=1004|3]", autocomplete("赵六"));
		assertEquals("[]", autocomplete(""));

		// data-selector 头给出一个 Spring bean 的名称，bean 列出的属性加到每一项的 data 中
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) applicationContext;
		// The application context is shared across tests, so the bean may already exist;
		// registering the same name twice would throw.
		if (!context.containsBean("communicationBooksTestSelector")) {
			context.getBeanFactory().registerSingleton("communicationBooksTestSelector", Arrays.asList("treeName", "treeFieldType"));
		}
		request.addHeader("data-selector", "communicationBooksTestSelector");
		Result result = run("李四").getResults().get(0);
		// The data holds only the two properties listed by the bean.
		assertEquals("{treeName=李四, treeFieldType=3}", result.getData().toString());
	}

	@Test
	public void singelSelectShowsTheSelectionPage() throws Exception {
		executeAction("/mail/communicationBooksSearch/singelSelect.action");
		assertEquals("/WEB-INF/jsp/mail/communication/singelSelect.jsp", response.getForwardedUrl());
		// Also checks that the forwarded JSP exists in the webapp sources, not just that the
		// action returns its path.
		assertTrue(new File("src/main/webapp" + response.getForwardedUrl()).isFile());
	}

	@Test
	public void selectTagPutsTheSearchUrisAndTitleOnThePage() throws Exception {
		// UTF-8 makes getContentAsString decode the Chinese title correctly.
		response.setCharacterEncoding("UTF-8");
		MockPageContext page = new MockPageContext(servletContext, request, response);
		CommunicationBooksSelectTag tag = new CommunicationBooksSelectTag();
		tag.setPageContext(page);
		tag.setId("receiver");
		// SKIP_BODY shows the tag writes its whole output in doStartTag; the flush moves that
		// output into the response.
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		page.getOut().flush();
		String html = response.getContentAsString();
		assertTrue(html, html.contains("data-url=\"/mail/communicationBooksSearch/autocomplete.action\" data-query=\"searchName\""));
		assertTrue(html, html.contains("title=\"通讯录检索\""));
		assertTrue(html, html.contains("<a href=\"/mail/communicationBooksSearch/singelSelect.action\" target=\"_blank\">通讯录检索</a>"));
	}

	/** 每一项：显示名称=值 */
	private String autocomplete(String searchName) throws Exception {
		// Fresh mock objects drop the parameters and headers of the previous search.
		initServletMockObjects();
		List<String> items = new ArrayList<String>();
		for (Result result : run(searchName).getResults()) {
			items.add(result.getLabel() + "=" + result.getValue());
		}
		return items.toString();
	}

	private Results run(String searchName) throws Exception {
		request.setParameter("searchName", searchName);
		ActionProxy proxy = getActionProxy("/mail/communicationBooksSearch/autocomplete.action");
		// The action must answer with the "autocomplete" result before its result data is read.
		assertEquals("autocomplete", proxy.execute());
		return (Results) ((PlatformAction) proxy.getAction()).getResultData();
	}
}
