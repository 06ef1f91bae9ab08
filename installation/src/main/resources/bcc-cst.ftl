[setup]
silent=${silent}
<#if licenseId??>
license_id=${licenseId}
</#if>
<#if versionSwitch??>
version_switch=${versionSwitch}
</#if>

[components]
<#list featuresOn as feature>
${feature}=1
</#list>
<#list featuresOff as feature>
${feature}=0
</#list>
google_chrome=${googleChromeSelected}
google_toolbar=${googleToolbarSelected}
google_drive=${googleDriveSelected}
dropbox=${dropboxSelected}

[proxy]
use_proxy=${useProxy?then(1, 0)}
<#if useProxy>
proxy_type=${proxyType?c}
proxy_host=${proxyIp}
proxy_port=${proxyPort}
proxy_auth=${proxyAuth?c}
<#if proxyUser??>
proxy_user=${proxyUser}
</#if>
<#if proxyPassword??>
proxy_password=${proxyPassword}
</#if>
</#if>
