package ec.common;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台列表分页模型的替身：从请求参数 “表格id_page”（从 1 起）和 “表格id_pageSize” 读取某个列表的页码和每页条数，
 * 查询后记下总条数。
 */
public class PageSortModel<T> {

	private static final int DEFAULT_PAGE_SIZE = 10;

	private int page = 1;

	private int pageSize = DEFAULT_PAGE_SIZE;

	private int totalRows;

	public PageSortModel(HttpServletRequest request, String tableId) {
		this.page = parse(request.getParameter(tableId + "_page"), 1);
		this.pageSize = parse(request.getParameter(tableId + "_pageSize"), DEFAULT_PAGE_SIZE);
	}

	private static int parse(String value, int defaultValue) {
		try {
			int number = Integer.parseInt(value);
			return number > 0 ? number : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	/**
	 * 本页第一条的序号（从 0 起）
	 */
	public int getFirstResult() {
		return (page - 1) * pageSize;
	}
}
