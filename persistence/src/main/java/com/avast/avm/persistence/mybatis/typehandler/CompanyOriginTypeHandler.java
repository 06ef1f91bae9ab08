/*
 * MyBatis type handler that stores a CompanyOrigin as its getName string and rebuilds it on read
 * through CompanyOrigin.fromString. BaseTypeHandler binds SQL NULL for null parameters itself, so
 * setNonNullParameter handles only real values. The three read overloads differ only in how the
 * column is addressed.
 */
package com.avast.avm.persistence.mybatis.typehandler;

import com.avast.business.platform.license.file.CompanyOrigin;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class CompanyOriginTypeHandler extends BaseTypeHandler<CompanyOrigin> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, CompanyOrigin parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setString(i, parameter.getName());
	}

	@Override
	public CompanyOrigin getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		String companyOrigin = rs.getString(columnName);
		// wasNull refers to the getString call just before it. A SQL NULL column returns null
		// without reaching fromString.
		return rs.wasNull() ? null : CompanyOrigin.fromString(companyOrigin);
	}

	@Override
	public CompanyOrigin getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		String companyOrigin = rs.getString(columnIndex);
		return rs.wasNull() ? null : CompanyOrigin.fromString(companyOrigin);
	}

	/**
	 * Same null check for a stored-procedure output parameter read by index.
	 */
	@Override
	public CompanyOrigin getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		String companyOrigin = cs.getString(columnIndex);
		return cs.wasNull() ? null : CompanyOrigin.fromString(companyOrigin);
	}
	
}
