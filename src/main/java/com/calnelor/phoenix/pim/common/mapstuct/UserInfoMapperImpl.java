/*
 * Copies user identity between UserInfo and MsUserInfo in both directions: the system user id and
 * name, the group id and code, and the organisation id list.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserInfoMapperImpl implements UserInfoMapper {

    @Override
    public MsUserInfo toMsUserInfo(UserInfo userInfo) {
        // A null source gives a null result rather than an empty object.
        if ( userInfo == null ) {
            return null;
        }

        MsUserInfo msUserInfo = new MsUserInfo();

        msUserInfo.setSysUserId( userInfo.getSysUserId() );
        msUserInfo.setSysUserName( userInfo.getSysUserName() );
        msUserInfo.setGroupCode( userInfo.getGroupCode() );
        msUserInfo.setGroupId( userInfo.getGroupId() );
        // The organisation ids go into a new ArrayList, so the source and target never share one
        // list and later edits to one do not show in the other; a null list leaves the target's
        // list unset.
        List<Long> list = userInfo.getOrgIds();
        if ( list != null ) {
            msUserInfo.setOrgIds( new ArrayList<Long>( list ) );
        }

        return msUserInfo;
    }

    @Override
    public UserInfo toUserInfo(MsUserInfo userInfo) {
        if ( userInfo == null ) {
            return null;
        }

        // UserInfo is filled through its builder rather than setters, and the object exists only
        // once build is called at the end.
        UserInfo.UserInfoBuilder userInfo2 = UserInfo.builder();

        userInfo2.sysUserId( userInfo.getSysUserId() );
        userInfo2.sysUserName( userInfo.getSysUserName() );
        userInfo2.groupId( userInfo.getGroupId() );
        userInfo2.groupCode( userInfo.getGroupCode() );
        List<Long> list = userInfo.getOrgIds();
        if ( list != null ) {
            userInfo2.orgIds( new ArrayList<Long>( list ) );
        }

        return userInfo2.build();
    }
}
